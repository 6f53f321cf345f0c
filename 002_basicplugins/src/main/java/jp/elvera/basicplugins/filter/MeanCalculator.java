/*
 * Returns the arithmetic mean of the first n values as a float: NaN for n 0, and the single value
 * unchanged for n 1.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.math3.stat.descriptive.moment.Mean;

public class MeanCalculator implements StatisticFunction {

	private final Mean mean = new Mean();

	@Override
	public float compute(final double[] values, final int n) {
		if (n == 0) return Float.NaN;
		if (n == 1) return (float) values[0];
		return (float) mean.evaluate(values, 0, n);
	}

}
