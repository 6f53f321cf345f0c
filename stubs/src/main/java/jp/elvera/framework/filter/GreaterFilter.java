// Stand-in for the absent host API: passes values above the cutoff.
package jp.elvera.framework.filter;

public class GreaterFilter extends ValueFilter {

	private final float cutoff;

	public GreaterFilter(float cutoff) {
		this.cutoff = cutoff;
	}

	@Override
	public boolean isPassed(float value) {
		return value > cutoff;
	}
}
