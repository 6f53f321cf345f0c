// Stand-in for the absent host API: passes values equal to the cutoff.
package jp.elvera.framework.filter;

public class EqualFilter extends ValueFilter {

	private final float cutoff;

	public EqualFilter(float cutoff) {
		this.cutoff = cutoff;
	}

	@Override
	public boolean isPassed(float value) {
		return value == cutoff;
	}
}
