/*
 * Passes a measurement by its value in the "Fold Change" column, compared in the chosen direction
 * against the log2 of the given threshold; an unrecognised direction rejects every measurement.
 */
package jp.elvera.basicplugins.comparison;

import java.util.function.Function;

import jp.elvera.framework.math.SubioMath;
import jp.elvera.framework.model.IMeasurement;

class FoldChangeFilter implements MeasurementFilter {

    private final float log2Threshold;
    private final ComparisonType direction;
    private final Function<Float, Boolean> predicate;

    FoldChangeFilter(final float threshold, final ComparisonType direction) {
        this.log2Threshold = SubioMath.log2(threshold);
        this.direction     = direction;
        // Upward values must exceed log2Threshold strictly, while downward values may equal its
        // negative. With log2Threshold 1, UP passes 1.5 but not 1, and DOWN passes -1.
        switch (direction) {
        case UP:
            predicate = value -> this.log2Threshold < value;
            break;
        case DOWN:
            predicate = value -> value <= -this.log2Threshold;
            break;
        case UP_AND_DOWN:
            predicate = value -> this.log2Threshold < value || value <= -this.log2Threshold;
            break;
        default:
            predicate = value -> false;
        }
    }

    @Override
    public boolean test(final IMeasurement measurement) {
        final Float foldChange = measurement.get("Fold Change");
        return predicate.apply(foldChange);
    }
}
