// Stand-in for the absent host API: a test of one value against cutoffs.
package jp.elvera.framework.filter;

public abstract class ValueFilter {

	/** Plain float comparison, so a NaN value or cutoff fails every ordered comparison. */
	public abstract boolean isPassed(float value);

	/** A missing (null) value never passes. */
	public boolean isPassed(Float value) {
		return value != null && isPassed(value.floatValue());
	}
}
