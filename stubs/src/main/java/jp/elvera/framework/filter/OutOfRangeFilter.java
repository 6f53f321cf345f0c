// Stand-in for the absent host API: passes values outside a range, bounds excluded.
package jp.elvera.framework.filter;

public class OutOfRangeFilter extends ValueFilter {

	private final float lower;
	private final float upper;

	/** The cutoffs may come in either order. */
	public OutOfRangeFilter(float cutoff1, float cutoff2) {
		lower = Math.min(cutoff1, cutoff2);
		upper = Math.max(cutoff1, cutoff2);
	}

	@Override
	public boolean isPassed(float value) {
		return value < lower || value > upper;
	}
}
