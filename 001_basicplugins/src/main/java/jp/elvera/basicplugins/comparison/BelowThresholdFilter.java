/*
 * Passes a measurement only when its value in the configured column is strictly below the
 * threshold; a value equal to the threshold fails.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.model.IMeasurement;

class BelowThresholdFilter implements MeasurementFilter {

    private final String  columnName;
    private final float threshold;

    BelowThresholdFilter(final String columnName, final float threshold) {
        this.columnName = columnName;
        this.threshold = threshold;
    }

    @Override
    public boolean test(final IMeasurement measurement) {
        return measurement.get(columnName) < threshold;
    }

}
