/*
 * Supplies p-values from Welch's t-test on the two value arrays, using one TTestWrapper held per
 * instance.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.math.TTestWrapper;

final class WelchTTestStatistic implements PValueCalculator {

    private final TTestWrapper tester = new TTestWrapper();

    WelchTTestStatistic() {}

    @Override
    public float computePValue(final Float[] values1, final Float[] values2) {
        return tester.welchTTest(values1, values2);
    }

}
