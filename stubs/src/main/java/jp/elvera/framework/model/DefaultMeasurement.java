// Stand-in for the absent host API: a measurement with named values (null values allowed).
package jp.elvera.framework.model;

import java.util.HashMap;
import java.util.Objects;

public class DefaultMeasurement extends HashMap<String, Float> implements IMeasurement {

	private static final long serialVersionUID = 1L;

	private final String id;

	public DefaultMeasurement(String id) {
		this.id = id;
	}

	/** Copies the ID and the values of {@code source}. */
	public DefaultMeasurement(IMeasurement source) {
		super(source);
		this.id = source.getID();
	}

	@Override
	public String getID() {
		return id;
	}

	/** Equal when the IDs and the values are equal (a map alone would ignore the ID). */
	@Override
	public boolean equals(Object o) {
		return o instanceof IMeasurement && Objects.equals(id, ((IMeasurement) o).getID()) && super.equals(o);
	}

	@Override
	public int hashCode() {
		return 31 * Objects.hashCode(id) + super.hashCode();
	}

	@Override
	public String toString() {
		return id + super.toString();
	}
}
