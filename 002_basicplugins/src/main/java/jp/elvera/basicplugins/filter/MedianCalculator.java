/*
 * Returns the median of the first n values as a float: NaN for n 0, and the single value unchanged
 * for n 1.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.math3.stat.descriptive.rank.Median;

public class MedianCalculator implements StatisticFunction {

	private final Median median = new Median();

	@Override
	public float compute(final double[] values, final int n) {
		if (n == 0) return Float.NaN;
		if (n == 1) return (float) values[0];
		return (float) median.evaluate(values, 0, n);
	}

}
