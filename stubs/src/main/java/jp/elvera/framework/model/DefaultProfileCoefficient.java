// Stand-in for the absent host API: one profile coefficient.
package jp.elvera.framework.model;

public class DefaultProfileCoefficient implements IProfileCoefficient {

	private final float coefficient;

	public DefaultProfileCoefficient(float coefficient) {
		this.coefficient = coefficient;
	}

	@Override
	public float getCoefficient() {
		return coefficient;
	}

	@Override
	public String toString() {
		return Float.toString(coefficient);
	}
}
