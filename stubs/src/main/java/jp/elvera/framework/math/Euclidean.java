// Stand-in for the absent host API: Euclidean distance turned into a similarity measure.
package jp.elvera.framework.math;

import org.apache.commons.math3.ml.distance.EuclideanDistance;

public class Euclidean implements DistanceMeasure {

	/**
	 * 1 / (1 + d), d being the Euclidean distance over the positions where both values are present:
	 * 1 for identical profiles, falling towards 0, so a caller's "1 - calc" is a distance in [0, 1)
	 * that grows with d. NaN when no position has both values.
	 */
	@Override
	public float calc(float[] x, float[] y) {
		double[][] p = Values.pairs(x, y);
		if (p[0].length == 0) {
			return Float.NaN;
		}
		return (float) (1.0 / (1.0 + new EuclideanDistance().compute(p[0], p[1])));
	}
}
