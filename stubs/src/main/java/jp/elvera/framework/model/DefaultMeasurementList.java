// Stand-in for the absent host API: an ordered, in-memory measurement list.
package jp.elvera.framework.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list is a model object: two lists are equal only when they are the same object, whatever
 * they hold. It gets its series (and an ID, if it has none) when the series registers it.
 */
public class DefaultMeasurementList extends ArrayList<IMeasurement> implements IMeasurementList {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	@SuppressWarnings("rawtypes")
	private transient ISeries series;

	/** ID and name null. */
	public DefaultMeasurementList() {
	}

	/** A null ID lets the series register the list as new. */
	public DefaultMeasurementList(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getID() {
		return id;
	}

	/** Set by the series when it registers the list, and by {@code PersistentExternalizable}. */
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ISeries getSeries() {
		return series;
	}

	/** Set by the series when it registers the list. */
	@SuppressWarnings("rawtypes")
	public void setSeries(ISeries series) {
		this.series = series;
	}

	@Override
	public Map<String, Float> getValues(String columnName) {
		Map<String, Float> values = new LinkedHashMap<>();
		boolean found = false;
		for (IMeasurement m : this) {
			found |= m.containsKey(columnName);
			values.put(m.getID(), m.get(columnName));
		}
		return found ? values : null;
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
