/*
 * Immutable descriptor of a filterable signal: its name, whether its values are numbers, and
 * whether it is a per-measurement value rather than per-sample data. Instances compare by
 * identity, since equals is not overridden.
 */
package jp.elvera.basicplugins.filter;

class Signal {

	private final String name;
	private final boolean numerical;
	private final boolean measurement;

	public Signal(String name, boolean numerical) {
		this(name, numerical, false);
	}
	
	public Signal(String name, boolean numerical, boolean measurement) {
		this.name = name;
		this.numerical = numerical;
		this.measurement = measurement;
	}

	public String getName() {
		return name;
	}

	public boolean isNumerical() {
		return numerical;
	}

	public boolean isMeasurement() {
		return measurement;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
