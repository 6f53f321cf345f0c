/*
 * Tests a sample and measurement pair against a text flag. The constructor picks the comparison
 * from the sign once. Each test looks up the named flag, reads its text for that pair and applies
 * the comparison. Only EQUAL and NOT_EQUAL compare; any other sign gives a filter that rejects
 * every pair.
 */
package jp.elvera.basicplugins.comparison;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.function.Function;

import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleFlag;
import jp.elvera.framework.model.ISampleFlagMap;

class FlagStringFilter implements SampleMeasurementFilter {

    private final ISampleFlagMap  flagMap;
    private final String        flagName;
    private final Sign        sign;
    private final String       value;
    private final Function<String, Boolean> predicate;

    FlagStringFilter(final ISampleFlagMap  flagMap,
            final String        flagName,
            final Sign        sign,
            final String       value) {
        this.flagMap  = flagMap;
        this.flagName = flagName;
        this.sign     = sign;
        this.value    = value;
        // Objects.equals keeps null defined: with EQUAL a null flag text matches only a null
        // target, and with NOT_EQUAL it passes against any non-null target.
        switch (sign) {
        case EQUAL:
            predicate = text -> Objects.equals(text, value);
            break;
        case NOT_EQUAL:
            predicate = text -> !Objects.equals(text, value);
            break;
        default:
            predicate = text -> false;
        }
    }

    @Override
    public boolean test(final ISample sample, final IMeasurement measurement) {
        final ISampleFlag flag      = flagMap.get(flagName);
        // The flag data is cast to String, so the named flag must hold text for this sample and
        // measurement.
        final String        flagValue = (String) flag.getFlagData(sample.getID(), measurement.getID());
        return predicate.apply(flagValue);
    }

    @Override
    public String toString() {
        return MessageFormat.format("[{0}] {1} {2}", flagName, sign, value);
    }

}
