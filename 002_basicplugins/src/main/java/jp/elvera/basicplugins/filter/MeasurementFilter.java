/*
 * Splits the current measurements into passed and failed ID sets according to the statistics
 * model's filter settings. update clears all results, then picks a mode by column. A
 * measurement-value column compares each measurement's own value, and any other numeric column
 * tests each sample group, either by one group statistic or by the share of samples that pass. Any
 * remaining column counts the samples whose flag matches. In the group modes a measurement passes
 * when enough groups pass, and with a statistic in use the per-group values are kept so
 * selectMeasurements can add them as columns.
 */
package jp.elvera.basicplugins.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.filter.EqualFilter;
import jp.elvera.framework.filter.GreaterFilter;
import jp.elvera.framework.filter.InRangeFilter;
import jp.elvera.framework.filter.LessFilter;
import jp.elvera.framework.filter.NotEqualFilter;
import jp.elvera.framework.filter.OutOfRangeFilter;
import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.filter.ValueFilter;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.ISampleFlag;
import jp.elvera.framework.model.ISampleFlagMap;
import jp.elvera.framework.model.ISampleGroup;

public class MeasurementFilter {

    private StatisticsModel context;
    /**
     * Each measurement a mode visits lands in exactly one set; the getters return these same
     * instances, so holders see the next update's results.
     */
    private final Set<String> passedIds = new HashSet<>(), failedIds = new HashSet<>();
    /**
     * クラスごとの集計結果。1つの ISampleGroup の列を識別する String をキー、
     * そのグループに属する IMeasurement を識別する String をキー、各グループの
     * 測定値（全サンプルの中央値など）を値とする2次元マップ。
     */
    private final Map<String, Map<String, Float>> groupValues = new LinkedHashMap<>();

    /**
     * Returns copies of the measurements whose IDs are in ids, each extended with the
     * per-group statistic columns; the values are null for IDs that have no group value.
     */
    DefaultMeasurementList selectMeasurements(final Set<String> ids) {
        final var result = new DefaultMeasurementList();
        for (final var org : context.getMeasurements()) {
            if (ids.contains(org.getID())) {
                final var copy = new DefaultMeasurement(org.getID());
                copy.putAll(org);
                // Columns follow the insertion order of groupValues, which is the group order;
                // when no statistic was kept, nothing is added.
                for (final var groupEnt : groupValues.entrySet()) {
                    copy.put(groupEnt.getKey(), groupEnt.getValue().get(org.getID()));
                }
                result.add(copy);
            }
        }
        return result;
    }

    public MeasurementFilter(final StatisticsModel model) {
        context = model;
    }

    public Set<String> getPassedIds() {
        return passedIds;
    }

    public Set<String> getFailedIds() {
        return failedIds;
    }

    public void update() {
        passedIds.clear();
        failedIds.clear();
        groupValues.clear();
        // These early returns leave every result empty.
        if (context.getMeasurements() == null || context.getSeries() == null) {
            return;
        }
        final var config = context.getColumn();
        if (config == null) {
            return;
        }
        final var groups = Arrays.asList(context.getSampleGroups());
        if (config.isMeasurementValue()) {
            filterByValue();
        } else if (config.isNumeric()) {
            filterByGroupStatistic(groups);
        } else {
            filterByFlags(groups);
        }
    }

    private void filterByValue() {
        // With no values stored under the column name, no measurement lands in either set.
        final var values = context.getMeasurements().getValues(context.getColumn().getName());
        if (values == null) {
            return;
        }
        final var filter = createFilter();
        for (final var measurement : context.getMeasurements()) {
            final var id = measurement.getID();
            if (filter.isPassed(values.get(id))) {
                passedIds.add(id);
            } else {
                failedIds.add(id);
            }
        }
    }

    private void filterByGroupStatistic(final List<ISampleGroup> groups) {
        // Used only when the minimum group count is enabled; otherwise a single passing group is
        // enough.
        final var requiredPassGroups = context.getMinGroupCount();
        final var filter = createFilter();
        final var calculator = StatisticCalculators.createCalculator(context);
        final var keepResults = context.isStatisticEnabled();
        final var groupKeys = new String[groups.size()];
        if (keepResults) {
            for (var gIndex = 0; gIndex < groups.size(); ++gIndex) {
                final var group = groups.get(gIndex);
                final var signalName = context.getColumn().getName();
                // Column label built from the statistic, the column name, the group name and the
                // group ID, e.g. "Median (X; G1 [id1])".
                groupKeys[gIndex] = context.getStatisticType().toString() + " (" + signalName + "; " + group.getName() + " [" + group.getID() + "])";
                groupValues.put(groupKeys[gIndex], new LinkedHashMap<>());
            }
        }
        final var calc = new SampleValueCalculator(context);
        for (final var m : context.getMeasurements()) {
            // One flag per group for this measurement, false until the group is shown to pass.
            final var groupResults = new boolean[groups.size()];
            for (var g = 0; g < groups.size(); ++g) {
                final var samples = groups.get(g).getSamples();
                // Sized for all samples, but only the first valueIndex slots are filled, and only
                // with non-NaN values.
                final var values = new double[samples.length];
                var valueIndex = 0;
                for (final var s : samples) {
                    final var v = calc.getValue(s, m);
                    if (!Float.isNaN(v)) {
                        values[valueIndex] = v;
                        ++valueIndex;
                    }
                }
                // The statistic switch picks how each group is judged: one value from the
                // calculator, or the per-sample pass rate below.
                if (context.isStatisticEnabled()) {
                    final var groupValue = calculator.calculate(values, valueIndex);
                    if (keepResults) {
                        groupValues.get(groupKeys[g]).put(m.getID(), groupValue);
                    }
                    // A NaN or infinite statistic fails the group without the filter being
                    // consulted.
                    groupResults[g] = Float.isFinite(groupValue) && filter.isPassed(groupValue);
                } else {
                    var passedCount = 0;
                    // only the collected (non-NaN) values are tested
                    for (var k = 0; k < valueIndex; ++k) {
                        if (filter.isPassed((float) values[k])) {
                            ++passedCount;
                        }
                    }
                    final var passRate = context.getPassPercentage();
                    // The rate divides by all samples, NaN ones included, using integer division:
                    // 2 of 3 passing gives 66, which fails a 67 threshold. A group with no samples
                    // counts as 0%.
                    if ((values.length == 0 ? 0 : passedCount * 100 / values.length) >= passRate) {
                        groupResults[g] = true;
                    }
                }
            }
            // Example: three groups that pass, fail and pass give a count of 2, so with the
            // minimum enabled at 3 the measurement fails, while without it one group suffices.
            var count = 0;
            for (final var groupPassed : groupResults) {
                if (groupPassed) {
                    ++count;
                }
            }
            if (context.isMinGroupCountEnabled()) {
                if (count >= requiredPassGroups) {
                    passedIds.add(m.getID());
                } else {
                    failedIds.add(m.getID());
                }
            } else {
                if (count > 0) {
                    passedIds.add(m.getID());
                } else {
                    failedIds.add(m.getID());
                }
            }
        }
    }

    private void filterByFlags(final List<ISampleGroup> groups) {
        final var requiredPassGroups = context.getMinGroupCount();
        // The flag value is compared as text and is not parsed like the numeric filters.
        final var flagValue = context.getValue();
        ISampleFlag<String> flag;
        final var flagMap = getSampleFlagMap();
        for (final var m : context.getMeasurements()) {
            final var groupResults = new boolean[groups.size()];
            for (var g = 0; g < groups.size(); ++g) {
                final var samples = groups.get(g).getSamples();
                var passedCount = 0;
                for (final var s : samples) {
                    // Looked up by column name for each sample; if no flag of that name exists, no
                    // sample passes.
                    flag = (ISampleFlag<String>) flagMap.get(context.getColumn().getName());
                    if (flag == null) {
                        continue;
                    }
                    final var v = flag.getFlagData(s.getID(), m.getID());
                    // Only EQUAL and NOT_EQUAL count passes, so with any other sign every group
                    // scores 0%.
                    if (Sign.EQUAL == context.getSign()) {
                        if (flagValue.equals(v)) {
                            ++passedCount;
                        }
                    } else if (Sign.NOT_EQUAL == context.getSign()) {
                        if (!flagValue.equals(v)) {
                            ++passedCount;
                        }
                    }
                }
                final var passRate = context.getPassPercentage();
                // The percentage is an integer taken over all samples of the group, e.g. 1 of 3
                // gives 33.
                if ((samples.length == 0 ? 0 : passedCount * 100 / samples.length) >= passRate) {
                    groupResults[g] = true;
                }
            }
            var count = 0;
            for (final var groupPassed : groupResults) {
                if (groupPassed) {
                    ++count;
                }
            }
            if (context.isMinGroupCountEnabled()) {
                if (count >= requiredPassGroups) {
                    passedIds.add(m.getID());
                } else {
                    failedIds.add(m.getID());
                }
            } else {
                if (count > 0) {
                    passedIds.add(m.getID());
                } else {
                    failedIds.add(m.getID());
                }
            }
        }
    }

    private float parseOrNaN(final String toParse) {
        try {
            // Unparsable text gives NaN, which is handed on to the filter.
            return Float.parseFloat(toParse);
        } catch (final NumberFormatException t) {
            return Float.NaN;
        }
    }

    private ValueFilter createFilter() {
        final var value = parseOrNaN(context.getValue());
        final var secondValue = parseOrNaN(context.getSecondValue());
        // The range signs take both bounds and the other signs only the first; any sign not listed
        // here is rejected with IllegalStateException.
        switch (context.getSign()) {
            case LESS: {
                return new LessFilter(value);
            }
            case GREATER: {
                return new GreaterFilter(value);
            }
            case EQUAL: {
                return new EqualFilter(value);
            }
            case NOT_EQUAL: {
                return new NotEqualFilter(value);
            }
            case IN_RANGE: {
                return new InRangeFilter(value, secondValue);
            }
            case OUT_OF_RANGE: {
                return new OutOfRangeFilter(value, secondValue);
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Leaves groupValues in place, so selectMeasurements still adds the last statistic columns.
     */
    public void clearResults() {
        passedIds.clear();
        failedIds.clear();
    }

    private ISampleFlagMap getSampleFlagMap() {
        // Flags come from the platform's currently selected series, not from the statistics model.
        return SubioPlatform.getInstance().getSeriesManager().getSelectedElement().getSampleFlagMap();
    }

}
