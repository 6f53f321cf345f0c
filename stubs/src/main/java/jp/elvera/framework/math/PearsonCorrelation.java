// Stand-in for the absent host API: Pearson correlation as a similarity measure.
package jp.elvera.framework.math;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class PearsonCorrelation implements DistanceMeasure {

	/** Pearson r over the positions where both values are present; NaN below 2 points or for a constant profile. */
	@Override
	public float calc(float[] x, float[] y) {
		double[][] p = Values.pairs(x, y);
		try {
			return (float) new PearsonsCorrelation().correlation(p[0], p[1]);
		} catch (MathIllegalArgumentException e) {
			return Float.NaN;
		}
	}
}
