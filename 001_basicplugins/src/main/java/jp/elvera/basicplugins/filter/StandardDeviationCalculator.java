/*
 * Computes the bias-corrected standard deviation of the first sampleCount values using Commons
 * Math, and returns NaN for zero or one sample.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

public class StandardDeviationCalculator implements StatisticCalculator {

  private final StandardDeviation deviation;

  public StandardDeviationCalculator() {
    deviation = new StandardDeviation();
  }

  @Override
  public float calculate(double[] targets, int sampleCount) {
    if (sampleCount == 0 || sampleCount == 1) {
      return Float.NaN;
    }

    return (float) deviation.evaluate(targets, 0, sampleCount);
  }

}
