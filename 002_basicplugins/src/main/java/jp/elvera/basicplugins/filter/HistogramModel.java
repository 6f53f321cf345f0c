/*
 * Builds the histogram series shown for the filter column from the parent statistics model. For a
 * measurement-value column it builds one series of the measurements' own values; otherwise it
 * builds one series per sample group, holding a statistic per measurement. recalculate scans the
 * values once for a finite range and widens it to round bounds in min and max. It then sorts each
 * value into BIN_COUNT bins and wraps the counts in GroupHistogramData. The selected measurement
 * IDs are kept here and pushed into every series on each rebuild and on setSelectedKeys; listeners
 * hear listChanged after a rebuild.
 */
package jp.elvera.basicplugins.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jp.elvera.framework.filter.histogram.HistogramData;
import jp.elvera.framework.filter.histogram.Scale;
import jp.elvera.framework.model.ISampleGroup;

public class HistogramModel {

    /**
     * BIN_COUNT fixes the number of bars, and MIN_LOG_VALUE is the lowest decade exponent kept on
     * a log scale, so values below 10^-5 fall into the first bin.
     */
    private static final int BIN_COUNT = 200, MIN_LOG_VALUE = -5;
    private StatisticsModel context;
    private final List<HistogramData> histograms = new ArrayList<>();
    private Collection<String> selectedKeys = new HashSet<>();
    private List<HistogramListener> listeners = new ArrayList<>();
    private int max, min;
    private boolean suspended;

    public HistogramModel(final StatisticsModel parent) {
        context = parent;
        // Registered on the parent here and never removed in this class.
        context.addPropertyChangeListener(new FilterChangeListener(this));
    }

    public String getTitle() {
        final var config = context.getColumn();
        if (config.isNumeric()) {
            if (!config.isMeasurementValue()) {
                // With the statistic switched off, the title falls back to MEAN, e.g. "Mean of X";
                // a non-numeric column shows the flag column's name.
                final var type = context.isStatisticEnabled() ? context.getStatisticType() : StatisticType.MEAN;
                return type + " of " + config.getName();
            } else {
                return config.getName();
            }
        } else {
            return StatisticsModel.FLAG_COLUMN.getName();
        }
    }

    final void recalculate() {
        // While suspended nothing is rebuilt, so the list emptied by setSuspended stays empty
        // until the model is resumed.
        if (suspended) {
            return;
        }
        // Cleared first, so every early exit below leaves no series from an earlier column or
        // range.
        histograms.clear();
        if (context.getColumn() == null || context.getStatisticType() == null
                || context.getSeries() == null || context.getMeasurements() == null) {
            notifyListeners();
            return;
        }

        if (context.getColumn().isMeasurementValue()) {
            final var valueMap = context.getMeasurements().getValues(context.getColumn().getName());
            if (valueMap == null) {
                return;
            }
            // These are sentinels: if no finite value moves them, there is nothing to bin and
            // listeners are told of the empty list.
            var maxValue = -Float.MAX_VALUE;
            var minValue = Float.MAX_VALUE;
            Float v;
            float t;
            for (var m : context.getMeasurements()) {
                v = valueMap.get(m.getID());
                // A missing value and a value whose log is NaN or infinite (zero or negative input
                // on LOG10) are both skipped, so they get no bin and no key.
                t = v == null ? Float.NaN : transform(v);
                if (Float.isNaN(t) || Float.isInfinite(t)) {
                    continue;
                }
                maxValue = Math.max(maxValue, t);
                minValue = Math.min(minValue, t);
            }
            if (maxValue == -Float.MAX_VALUE || minValue == Float.MAX_VALUE) {
                notifyListeners();
                return;
            }
            computeRange(minValue, maxValue);
            final var binRange = (double) (max - min) / BIN_COUNT;
            final var histogramData = new int[BIN_COUNT];
            var maxHistogramData = 0;
            Map<String, Integer> keys;

            keys = new HashMap<>();
            for (var m : context.getMeasurements()) {
                v = valueMap.get(m.getID());
                t = v == null ? Float.NaN : transform(v);
                if (!Float.isFinite(t)) {
                    continue;
                }
                // Example: min 0 and max 50 give a width of 0.25, so t = 12.3 lands in bin 49; t =
                // 50 would compute 200 and is clamped to the last bin, 199.
                final var index = Math.max(0, Math.min(BIN_COUNT - 1, (int) ((t - min) / binRange)));
                keys.put(m.getID(), index);
                ++histogramData[index];
                // The tallest bin is passed on as the series' max.
                maxHistogramData = Math.max(maxHistogramData, histogramData[index]);
            }
            final var histogram = new GroupHistogramData(this, context.getColumn().getName(), histogramData, keys, maxHistogramData);
            // The current selection is applied at once, so a rebuilt series shows the same
            // selected IDs.
            histogram.updateSelection(selectedKeys);
            histograms.add(histogram);
        } else {
            final var calc = new SampleValueCalculator(context);
            final ISampleGroup[] groups = context.getSampleGroups();
            // Holds one row per group and one column per measurement in iteration order; the
            // second pass relies on that same order to match columns back to IDs.
            final var groupStatistics = new float[groups.length][context.getMeasurements().size()];
            var gi = 0;
            var maxValue = -Float.MAX_VALUE;
            var minValue = Float.MAX_VALUE;
            float t;
            final var calculator = StatisticCalculators.createCalculator(context);
            for (ISampleGroup group : groups) {
                // Allocated once per group and reused for every measurement; only the first
                // valueIndex entries, the non-NaN values of the current measurement, go to the
                // calculator.
                final var values = new double[group.getSamples().length];
                var measurementIndex = 0;
                final var samples = group.getSamples();
                for (final var m : context.getMeasurements()) {
                    var valueIndex = 0;
                    for (final var s : samples) {
                        final var v = calc.getValue(s, m);
                        if (!Float.isNaN(v)) {
                            values[valueIndex++] = v;
                        }
                    }
                    t = calculator.calculate(values, valueIndex);
                    t = transform(t);
                    if (!Float.isNaN(t) && !Float.isInfinite(t)) {
                        maxValue = Math.max(maxValue, t);
                        minValue = Math.min(minValue, t);
                    }
                    // Non-finite results are still stored and are skipped in the second pass,
                    // which keeps the column positions aligned.
                    groupStatistics[gi][measurementIndex++] = t;
                }
                ++gi;
            }
            if (maxValue == -Float.MAX_VALUE || minValue == Float.MAX_VALUE) {
                notifyListeners();
                return;
            }
            computeRange(minValue, maxValue);
            final var binRange = (double) (max - min) / BIN_COUNT;
            // Shared by all groups, so every series gets the same height bound and bars compare
            // across groups.
            var maxHistogramData = 0;

            final var histogramDataList = new ArrayList<int[]>();
            final var keysList = new ArrayList<Map<String, Integer>>();
            for (var index = 0; index < groups.length; index++) {
                final var histogramData = new int[BIN_COUNT];
                final var keys = new HashMap<String, Integer>();
                var measurementIndex = 0;
                for (final var m : context.getMeasurements()) {
                    t = groupStatistics[index][measurementIndex++];
                    if (!Float.isFinite(t)) {
                        continue;
                    }
                    // Uses the same clamped binning as the single-series branch.
                    var bi = (int) ((t - min) / binRange);
                    if (bi < 0) {
                        bi = 0;
                    } else if (bi >= BIN_COUNT) {
                        bi = BIN_COUNT - 1;
                    }
                    ++histogramData[bi];
                    keys.put(m.getID(), bi);
                    maxHistogramData = Math.max(maxHistogramData, histogramData[bi]);
                }
                histogramDataList.add(histogramData);
                keysList.add(keys);
            }
            final var size = histogramDataList.size();
            for (var i = 0; i < size; i++) {
                final var histogram = new GroupHistogramData(this,
                        groups[i].getName(), histogramDataList.get(i), keysList.get(i),
                        maxHistogramData);
                histogram.updateSelection(selectedKeys);
                histograms.add(histogram);
            }
        }
        notifyListeners();
    }

    private float transform(final float in) {
        if (context.getScale() == Scale.LOG10) {
            // Zero gives -Infinity and negatives give NaN; both callers drop these.
            return (float) Math.log10(in);
        }
        return in;
    }

    // Widens the range outwards to whole decades (log scale) or to the leading digit (linear scale).
    private void computeRange(final float minValue, final float maxValue) {
        // Log example: a minValue of -1.5 gives min -2 and a maxValue of 2.3 gives max 3, so the
        // range spans the decades 10^-2 to 10^3.
        if (context.getScale() == Scale.LOG10) {
            if (minValue >= 0) {
                min = (int) minValue;
            } else {
                // The (int) cast truncates toward zero, hence the extra step down for negative
                // values.
                min = (int) minValue - 1;
            }
            min = Math.max(min, MIN_LOG_VALUE);
            if (maxValue >= 0) {
                max = (int) maxValue + 1;
            } else {
                max = (int) maxValue;
            }
        } else {
            // Linear example: minValue 3.2 and maxValue 47 give exponent 1 and digit 10, so max =
            // (4 + 1) * 10 = 50 and min = (1 - 1) * 10 = 0.
            final var exponent = (int) Math.log10(Math.max(
                    Math.abs(minValue), Math.abs(maxValue)));
            final var digitValue = Math.pow(10, exponent);
            max = (int) ((Math.floor(maxValue / digitValue) + 1) * digitValue);
            min = (int) ((Math.ceil(minValue / digitValue) - 1) * digitValue);
        }
        // Equal bounds would give a bin width of zero, so the range is widened by one.
        if (min == max) {
            ++max;
        }
    }

    void addListener(final HistogramListener e) {
        listeners.add(e);
    }

    void removeListener(final HistogramListener e) {
        listeners.remove(e);
    }

    private void notifyListeners() {
        listeners.forEach(HistogramListener::listChanged);
    }

    public List<HistogramData> getHistograms() {
        return histograms;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setSelectedKeys(final Collection<String> selected) {
        // A copy is kept, so later changes to the caller's collection don't change the selection;
        // null means nothing is selected.
        selectedKeys = selected == null ? new HashSet<>() : new HashSet<>(selected);
        for (final var histogram : histograms) {
            ((GroupHistogramData) histogram).updateSelection(selectedKeys);
        }
    }

    public void clear() {
        // Unlike recalculate, this sends no listChanged.
        histograms.clear();
        selectedKeys.clear();
    }

    public void setSuspended(final boolean next) {
        if (suspended != next) {
            suspended = next;
            if (suspended) {
                // Series are dropped on suspend without listChanged; resuming rebuilds them
                // through recalculate.
                histograms.clear();
            } else {
                recalculate();
            }
        }
    }


}
