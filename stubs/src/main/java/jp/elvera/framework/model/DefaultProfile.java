// Stand-in for the absent host API: a profile (coefficients by measurement ID, in insertion order).
package jp.elvera.framework.model;

import java.util.LinkedHashMap;

/** A model object: equal only to itself. The series gives it an ID when it has none. */
public class DefaultProfile extends LinkedHashMap<String, IProfileCoefficient> implements IProfile {

	private static final long serialVersionUID = 1L;

	private String id;
	private final String name;

	public DefaultProfile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getID() {
		return id;
	}

	/** Set by the series when it registers the profile. */
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return name;
	}
}
