// Stand-in for the absent host API: passes values below the cutoff.
package jp.elvera.framework.filter;

public class LessFilter extends ValueFilter {

	private final float cutoff;

	public LessFilter(float cutoff) {
		this.cutoff = cutoff;
	}

	@Override
	public boolean isPassed(float value) {
		return value < cutoff;
	}
}
