/*
 * Holds one histogram series: its bin counts, the tallest-bar value, and a map from measurement ID
 * to bin that turns a set of selected IDs into a second count per bin. The owning model builds it
 * with every value already binned, then calls updateSelection, which rebuilds the selected counts
 * and notifies the registered listeners.
 */
package jp.elvera.basicplugins.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.elvera.framework.filter.histogram.HistogramData;
import jp.elvera.framework.filter.histogram.HistogramDataListener;

class GroupHistogramData implements HistogramData {

    private String name;
    private int[] data, selectedData;
    private int max;
    private Map<String, Integer> indexByKey;
    private List<HistogramDataListener> listeners = new ArrayList<>();

    public GroupHistogramData(final HistogramModel model, final String name,
            final int[] histogram, final Map measurementBins, final int max) {
        // The model is only checked for null and is not kept.
        Objects.requireNonNull(model);
        this.name = name;
        data = histogram;
        indexByKey = measurementBins;
        // Starts with nothing selected, at the same length as the histogram so the bins line up.
        selectedData = new int[histogram.length];
        this.max = max;
    }

    @Override
    public String getName() {
        return name;
    }

    public int[] getData() {
        return data;
    }

    public int[] getSelectedData() {
        return selectedData;
    }

    public int getMax() {
        return max;
    }

    @Override
    public void addHistogramDataListener(final HistogramDataListener e) {
        listeners.add(e);
    }

    public void removeHistogramDataListener(final HistogramDataListener e) {
        listeners.remove(e);
    }

    void updateSelection(final Collection<String> keys) {
        // A new array is allocated on each call, so an array taken earlier from getSelectedData
        // keeps its old counts and must be read again after dataChanged.
        selectedData = new int[data.length];
        if (keys == null) {
            listeners.forEach(HistogramDataListener::dataChanged);
            return;
        }
        for (final var k : keys) {
            // IDs with no bin, such as those whose value was skipped as non-finite, add nothing.
            final var index = indexByKey.get(k);
            if (index != null) {
                ++selectedData[index];
            }
        }
        listeners.forEach(HistogramDataListener::dataChanged);
    }

}
