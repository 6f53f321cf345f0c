/*
 * Supplies p-values from a Mann-Whitney U test on the two value arrays, using one MannWhitneyUTest
 * held per instance.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.math.MannWhitneyUTest;

final class MannWhitneyStatistic implements PValueCalculator {

    private final MannWhitneyUTest uTest = new MannWhitneyUTest();

    MannWhitneyStatistic() {}

    @Override
    public float computePValue(final Float[] values1, final Float[] values2) {
        return uTest.test(values1, values2);
    }

}
