/*
 * Tests a sample and measurement pair against a numeric flag value, using the sign chosen at
 * construction: equality, strictly less or greater, or a range from threshold to upperBound. The
 * constructor builds the predicate once, and test reads the pair's flag data as a Float. toString
 * writes ranges as in(a..b) or out(a..b), and other signs with the threshold alone.
 */
package jp.elvera.basicplugins.comparison;

import java.text.MessageFormat;
import java.util.function.Function;

import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleFlag;
import jp.elvera.framework.model.ISampleFlagMap;

class FlagValueFilter implements SampleMeasurementFilter {

    private final ISampleFlagMap  flagMap;
    private final String        flagName;
    private final Sign        sign;
    private final float       threshold;
    private final float       upperBound;
    private final Function<Float, Boolean> predicate;

    FlagValueFilter(final ISampleFlagMap  flagMap,
            final String        flagName,
            final Sign        sign,
            final float       threshold,
            final float       upperBound) {
        this.flagMap      = flagMap;
        this.flagName     = flagName;
        this.sign         = sign;
        this.threshold    = threshold;
        this.upperBound   = upperBound;
        switch (sign) {
        case EQUAL:
            // With a NaN threshold, EQUAL matches only NaN values, because NaN == NaN is false in
            // Java; any other threshold uses plain equality.
            predicate = value -> Float.isNaN(threshold) ? Float.isNaN(value) : value == threshold;
            break;
        case NOT_EQUAL:
            predicate = value -> value != this.threshold;
            break;
        case LESS:
            // LESS also counts a NaN value as below a real threshold: with threshold 5, the values
            // 3 and NaN pass but 5 does not. A NaN threshold passes nothing.
            predicate = value -> {
                return value < this.threshold
                        || (!Float.isNaN(this.threshold) && Float.isNaN(value));
            };
            break;
        case GREATER:
            predicate = value -> this.threshold < value;
            break;
        case IN_RANGE:
            predicate = value -> this.threshold <= value && value <= this.upperBound;
            break;
        case OUT_OF_RANGE:
            // OUT_OF_RANGE passes NaN values and values strictly outside the bounds. With bounds
            // 1..3, the values 0 and NaN pass, while 1, 2 and 3 fail, because IN_RANGE includes
            // both ends.
            predicate = value -> {
                return Float.isNaN(value)
                        || value < this.threshold
                        || value > this.upperBound;
            };
            break;
        default:
            predicate = value -> false;
        }
    }

    @Override
    public boolean test(final ISample sample, final IMeasurement measurement) {
        final ISampleFlag flag      = flagMap.get(flagName);
        final float         flagValue = (Float) flag.getFlagData(sample.getID(), measurement.getID());
        return predicate.apply(flagValue);
    }

    @Override
    public String toString() {
        switch (sign) {
        case IN_RANGE:
            return MessageFormat.format("[{0}] in({1}..{2})", flagName, threshold, upperBound);
        case OUT_OF_RANGE:
            return MessageFormat.format("[{0}] out({1}..{2})", flagName, threshold, upperBound);
        default:
            return MessageFormat.format("[{0}] {1} {2}", flagName, sign, threshold);
        }
    }

}
