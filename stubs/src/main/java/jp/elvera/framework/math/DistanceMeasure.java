// Stand-in for the absent host API: a similarity measure between two profiles.
package jp.elvera.framework.math;

public interface DistanceMeasure {

	/**
	 * Compares two profiles over the positions where both values are not NaN.
	 * @return the similarity (1 for identical profiles), or NaN when it is undefined; never throws
	 */
	float calc(float[] x, float[] y);
}
