// Stand-in for the absent host API: passes values other than the cutoff.
package jp.elvera.framework.filter;

public class NotEqualFilter extends ValueFilter {

	private final float cutoff;

	public NotEqualFilter(float cutoff) {
		this.cutoff = cutoff;
	}

	@Override
	public boolean isPassed(float value) {
		return value != cutoff;
	}
}
