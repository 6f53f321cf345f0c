package jp.elvera.basicplugins.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.elvera.framework.filter.histogram.HistogramData;
import jp.elvera.framework.filter.histogram.HistogramDataListener;

/**
 * FilterHistogramData holds data for displaying histogram.
 */
class FilterHistogramData implements HistogramData {
    private String name;
    private int[] data;
	private int max;
	private Map<String, Integer> measurementBins;

    private int[] selectedData;

	private List<HistogramDataListener> listeners = new ArrayList<>();

	/**
	 * Constructs histogram data object.
	 * @param model HistogramModel object.
	 * @param name Signal name to be displayed.
	 * @param data Distribution of the signal to be displayed.
	 * @param measurementBins Measurement IDs in the dataset, key is Measurement ID, value is histogram bin index.
	 * @param max Maximum bin count of the histograms.
	 */
	public FilterHistogramData(HistogramModel model, String name, int[] data, Map measurementBins, int max) {
		// Arrays and the map are stored, not copied.
		this.name = name;
    	this.data = data;
    	this.measurementBins = measurementBins;
    	this.selectedData = new int[data.length];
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
	public void addHistogramDataListener(HistogramDataListener listener) {
		listeners.add(listener);
	}

	public void removeHistogramDataListener(HistogramDataListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Counts the selected measurements per histogram bin.
	 * @param selectedIds List of measurement IDs.
	 */
	void updateSelection(Collection<String> selectedIds) {
		// Counts are reset on every call; a null collection leaves all bins at zero and sends no
		// notification.
		selectedData = new int[data.length];
		if (selectedIds == null) {
			return;
		}

		for (String id : selectedIds) {
			Integer index = measurementBins.get(id);
			if (index != null) {
				// IDs that are not in this histogram are ignored.
				selectedData[index.intValue()]++;
			}
		}
		
		listeners.forEach(HistogramDataListener::dataChanged);
	}
}
