/*
 * Supplies p-values from Student's t-test on the two value arrays, using one TTestWrapper held per
 * instance.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.math.TTestWrapper;

final class StudentTTestStatistic implements PValueCalculator {

    private final TTestWrapper tester = new TTestWrapper();

    StudentTTestStatistic() {}

    @Override
    public float computePValue(final Float[] values1, final Float[] values2) {
        return tester.studentsTTest(values1, values2);
    }

}
