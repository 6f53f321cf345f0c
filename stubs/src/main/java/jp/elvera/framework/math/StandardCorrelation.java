// Stand-in for the absent host API: the uncentred correlation as a similarity measure.
package jp.elvera.framework.math;

public class StandardCorrelation implements DistanceMeasure {

	/** Sum(xy) / sqrt(Sum(x^2) Sum(y^2)) over the positions where both values are present; NaN for an all-zero profile or no points. */
	@Override
	public float calc(float[] x, float[] y) {
		double[][] p = Values.pairs(x, y);
		double xy = 0, xx = 0, yy = 0;
		for (int i = 0; i < p[0].length; i++) {
			xy += p[0][i] * p[1][i];
			xx += p[0][i] * p[0][i];
			yy += p[1][i] * p[1][i];
		}
		double denominator = Math.sqrt(xx * yy);
		return denominator == 0 ? Float.NaN : (float) (xy / denominator);
	}
}
