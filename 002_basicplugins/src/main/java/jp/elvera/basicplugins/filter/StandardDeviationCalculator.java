/*
 * Returns the bias-corrected standard deviation of the first length values as a float, or NaN for
 * fewer than two values. One commons-math StandardDeviation instance is reused across calls.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

/**
 * 不偏標準偏差を計算する。
 */
public class StandardDeviationCalculator implements StatisticFunction {

    private final StandardDeviation deviation = new StandardDeviation();

    @Override
    public float calculate(final double[] values, final int length) {
        // サンプル数が1以下の場合は、不偏標準偏差を計算できないので、NaNを返す
        if ((length == 0) || (length == 1)) {
            return Float.NaN;
        }

        // 範囲を指定して計算するメソッドを使う
        return (float) deviation.evaluate(values, 0, length);
    }

}
