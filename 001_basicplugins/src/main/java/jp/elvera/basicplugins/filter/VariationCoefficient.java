/*
 * Returns standard deviation divided by mean over the first length entries, as a float; fewer than
 * two values give NaN.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.math3.stat.descriptive.moment.Mean;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

public class VariationCoefficient implements StatisticCalculator {

	private final Mean mean;
	private final StandardDeviation standardDeviation;

	public VariationCoefficient() {
		mean = new Mean();
		standardDeviation = new StandardDeviation();
	}

	@Override
	public float calculate(final double[] values, final int length) {
		if ((0 == length) || (1 == length)) {
			return Float.NaN;
		}
		// StandardDeviation defaults to the n−1 form, so {2, 4} gives √2 / 3 ≈ 0.471; a zero mean
		// gives an infinite or NaN result.
		return (float) (standardDeviation.evaluate(values, 0, length) / mean.evaluate(values, 0, length));
	}
}
