/*
 * Returns the arithmetic mean of the first length entries of values as a float, or NaN when length
 * is 0; for example, {1, 2, 3, 9} with length 3 gives 2.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.math3.stat.descriptive.moment.Mean;

public class MeanStatistic implements StatisticCalculator {

	private final Mean mean;

	public MeanStatistic() {
		mean = new Mean();
	}

	@Override
	public float calculate(final double[] values, final int length) {
		if (0 == length) {
			return Float.NaN;
		}
		if (1 == length) {
			return (float) values[0];
		}
		return (float) mean.evaluate(values, 0, length);
	}
}
