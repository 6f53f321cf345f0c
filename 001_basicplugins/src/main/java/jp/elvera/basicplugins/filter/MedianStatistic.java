/*
 * Returns the median of the first length entries of values as a float, or NaN for length 0; for
 * example, {5, 1, 3} with length 3 gives 3.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.math3.stat.descriptive.rank.Median;

public class MedianStatistic implements StatisticCalculator {

	private final Median median;

	public MedianStatistic() {
		median = new Median();
	}

	@Override
	public float calculate(final double[] values, final int length) {
		if (0 == length) {
			return Float.NaN;
		}
		if (1 == length) {
			return (float) values[0];
		}
		return (float) median.evaluate(values, 0, length);
	}
}
