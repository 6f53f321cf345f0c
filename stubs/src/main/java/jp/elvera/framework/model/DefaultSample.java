// Stand-in for the absent host API: a sample with parameter values.
package jp.elvera.framework.model;

import java.util.HashMap;
import java.util.Map;

public class DefaultSample implements ISample {

	private final String id;
	private final String name;
	private final Map<String, Object> values = new HashMap<>();

	public DefaultSample(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/** Sets the value (a Number, a String or null) of a parameter, by its setup parameter ID. */
	public void setValue(String parameterId, Object value) {
		values.put(parameterId, value);
	}

	@Override
	public Object getValue(String parameterId) {
		return values.get(parameterId);
	}

	@Override
	public String toString() {
		return name;
	}
}
