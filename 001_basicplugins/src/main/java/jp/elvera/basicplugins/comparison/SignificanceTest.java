/*
 * Computes a significance statistic for a measurement between two sample groups, reading signals
 * from the map the implementation supplies.
 */
package jp.elvera.basicplugins.comparison;

import java.util.Arrays;

import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISignal;

interface SignificanceTest {

    IMeasurement compute(IMeasurement measurement, ISampleGroup group1, ISampleGroup group2);

    ISampleSignalMap getSignalMap();

    /**
     * Returns one value per sample in group order, with NaN where the map holds no signal, so each
     * array has the group's sample count.
     */
    default Float[] getValues(IMeasurement measurement, ISampleGroup group) {
        return Arrays.stream(group.getSamples())
                .map(sample -> {
                    final ISignal signal = getSignalMap().getSignal(sample.getID(),
                            measurement.getID());
                    if (signal == null) {
                        return Float.NaN;
                    }
                    return signal.getProcessedSignal();
                })
                .toArray(Float[]::new);
    }

}
