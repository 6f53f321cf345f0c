// Stand-in for the absent host API: a sample parameter.
package jp.elvera.framework.model;

public class DefaultParameter implements IParameter {

	private final String setupParameterId;
	private final String name;
	private final boolean numerical;
	private final boolean visible;

	public DefaultParameter(String setupParameterId, String name, boolean numerical, boolean visible) {
		this.setupParameterId = setupParameterId;
		this.name = name;
		this.numerical = numerical;
		this.visible = visible;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSetupParameterID() {
		return setupParameterId;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public boolean isNumerical() {
		return numerical;
	}

	/** The name: parameters serve as table column headers. */
	@Override
	public String toString() {
		return name;
	}
}
