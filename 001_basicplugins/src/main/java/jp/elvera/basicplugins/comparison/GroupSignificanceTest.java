/*
 * Computes a p-value for one measurement between two sample groups, stores it in that measurement
 * under the p-value column and returns the same measurement. The test type picks the calculator
 * once: Student, Welch or, for any other type, Mann-Whitney. Signals come from the signal map
 * through getValues.
 */
package jp.elvera.basicplugins.comparison;

import java.util.Arrays;
import java.util.stream.Stream;

import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.basicplugins.pca.StatisticalTestType;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;

class GroupSignificanceTest implements SignificanceTest {

    static final String pValueColumn = CorrectionMethod.P_VALUE.toString();

    static final String qValueColumn = "Q-Value";

    private final ISampleSignalMap signalMap;
    private final PValueCalculator   tester;

    GroupSignificanceTest(final ISampleSignalMap signalMap, final StatisticalTestType type) {
        this.signalMap = signalMap;
        switch (type) {
        case STUDENT:
            tester = new StudentTTestStatistic();
            break;
        case WELCH:
            tester = new WelchTTestStatistic();
            break;
        default:
            tester = new MannWhitneyStatistic();
            break;
        }
    }

    @Override
    public IMeasurement compute(final IMeasurement measurement, final ISampleGroup group1, final ISampleGroup group2) {
        float pValue = Float.NaN;
        // The p-value stays NaN unless each group has at least two samples and at least one
        // non-NaN signal; for example, groups of 3 and 1 samples get NaN without running the test.
        if (Stream.of(group1, group2).allMatch(group -> 1 < group.getSamples().length)) {
            final Float[] values1 = getValues(measurement, group1);
            final Float[] values2 = getValues(measurement, group2);
            if (Arrays.stream(values1).anyMatch(value -> !Float.isNaN(value))
                    && Arrays.stream(values2).anyMatch(value -> !Float.isNaN(value))) {
                try {
                    pValue = tester.computePValue(getValues(measurement, group1),
                            getValues(measurement, group2));
                } catch (final Exception e) {
                    pValue = Float.NaN;
                }
            }
        }
        measurement.put(pValueColumn, pValue);
        return measurement;
    }

    @Override
    public ISampleSignalMap getSignalMap() {
        return signalMap;
    }

}
