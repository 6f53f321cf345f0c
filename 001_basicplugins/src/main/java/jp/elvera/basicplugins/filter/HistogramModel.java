/*
 * Turns the current FilterSettings into bin counts for histograms and tells ListChangeListeners
 * when the list is rebuilt. A measurement signal gives one histogram of per-measurement values.
 * Any other signal gives one histogram per sample group, each built from a statistic of every
 * measurement's samples in that group. Values go through the chosen scale, one axis range is
 * derived from their extremes, and each value falls into one of 200 equal-width bins; group
 * histograms share one maximum count. Each histogram records the bin of every measurement ID so
 * selected IDs can be counted per bin, and rebuilding can be suspended.
 */
package jp.elvera.basicplugins.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.elvera.framework.filter.histogram.HistogramData;
import jp.elvera.framework.filter.histogram.Scale;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleGroup;

/**
 * Data for display histograms of a selected signal and grouping.
 */
public class HistogramModel {

	private FilterSettings settings;
	private final List<HistogramData> histograms = new ArrayList<>();

	/**
	 * Reapplied to each new histogram on rebuild. The collection passed to setSelectedIds is
	 * stored as is, and clearAll empties it.
	 */
	private Collection<String> selectedIds = new HashSet<>();

	private List<ListChangeListener> listeners = new ArrayList<>();
	/**
	 * Axis range in scaled units, set by computeRange; under LOG10 these are powers of ten.
	 */
	private int max;
	private int min;
	private static final int BIN_COUNT = 200;
	private boolean updatesSuspended;
	private static final int MIN_LOG_EXPONENT = -5;

	/**
	 * Constructs the model, that holds histogram values.
	 * @param settings Settings to be observed.
	 */
	public HistogramModel(FilterSettings settings) {
		this.settings = settings;

		settings.addPropertyChangeListener(new FilterChangeListener(this));
	}

	/**
	 * Requires a chosen signal. Non-numerical signals fall back to the Ch1 raw signal name, and
	 * measurement signals use their name alone.
	 */
	public String getTitle() {
		Signal signal = settings.getSignal();
		if (signal.isNumerical()) {
			// Group histograms show the statistic drawn, e.g. "Median of Processed Signal".
			if (!signal.isMeasurement()) {
				return (settings.isOperateSamplesSelected() ? settings.getSampleOperator() : Statistic.MEAN) + " of " + signal.getName();
			}
			return signal.getName();
		}
		return FilterSettings.CH1_RAW_SIGNAL.getName();
	}

	/**
	 * Returns with an empty list when a setting is missing or the measurement signal has no
	 * values; otherwise listeners are notified, including when no value was finite.
	 */
	final void rebuild() {
		if (updatesSuspended) {
			return;
		}
		histograms.clear();

		if ((settings.getSignal() == null) ||
			(settings.getSampleOperator() == null) ||
			(settings.getSeriesElement() == null) ||
			(settings.getMeasurementList() == null)) {
			return;
		}
		
		if (settings.getSignal().isMeasurement()) {
			Map<String, Float> values = settings.getMeasurementList().getValues(settings.getSignal().getName());
			if (values == null) {
				return;
			}
			// One slot per measurement in iteration order; the second loop reads it back by
			// position, so the list must iterate in the same order both times.
			float[] dataValues = new float[settings.getMeasurementList().size()];
			float valueMin = Float.MAX_VALUE;
			float valueMax = -Float.MAX_VALUE;
			int dIndex = 0;
			for (Iterator<IMeasurement> i = settings.getMeasurementList().iterator(); i.hasNext();) {
				IMeasurement m = i.next();
				// A measurement without the value counts as NaN; each measurement keeps its own slot.
				Float value = values.get(m.getID());
				float v = (value == null) ? Float.NaN : toScale(value);
				dataValues[dIndex++] = v;
				if (!Float.isNaN(v) && !Float.isInfinite(v)) {
					valueMax = Math.max(valueMax, v);
					valueMin = Math.min(valueMin, v);
				}
			}
			// Every value was missing or non-finite, so there is no range to bin; the list stays
			// empty but listeners are still told.
			if ((valueMax == -Float.MAX_VALUE) || (valueMin == Float.MAX_VALUE)) {
				notifyListeners();
				return;
			}
			computeRange(valueMin, valueMax);

			// Example: min 10 and max 90 give width 0.4, and 87 falls in bin (87-10)/0.4 = 192.5,
			// truncated to 192; the maximum itself computes 200 and is clamped to 199.
			double width = (max - min) / (double) BIN_COUNT;
			int[] intData = new int[BIN_COUNT];
			int histogramMax = 0;
			int index = 0;
			Map<String, Integer> measurementBins = new HashMap<String, Integer>();
			
			for (Iterator<IMeasurement> i = settings.getMeasurementList().iterator(); i.hasNext();) {
				IMeasurement m = i.next();
				float v = dataValues[index++];
				// Values without a bin (NaN, infinite, log10 of 0 or less) are left out.
				if (Float.isNaN(v) || Float.isInfinite(v)) {
					continue;
				}
				// Clamped like the group bins, so values below the log floor land in bin 0.
				int binIndex = Math.max(0, Math.min(BIN_COUNT - 1, (int) ((v - min) / width)));
				measurementBins.put(m.getID(), binIndex);
				intData[binIndex]++;
				histogramMax = Math.max(histogramMax, intData[binIndex]);
			}
			// histogramMax is this histogram's tallest bin and becomes its vertical scale.
			FilterHistogramData histogramData = new FilterHistogramData(this, settings.getSignal().getName(), intData, measurementBins, histogramMax);
			histogramData.updateSelection(selectedIds);
			histograms.add(histogramData);
		} else {
			SignalValueReader signalReader = new SignalValueReader(settings);
			
			ISampleGroup[] sampleGroups = settings.getSampleGroups();
			// Indexed [group][measurement]; all statistics are stored before binning because the
			// shared range needs the extremes of every group.
			float[][] rawData = new float[sampleGroups.length][settings.getMeasurementList().size()];
			float valueMin = Float.MAX_VALUE;
			float valueMax = -Float.MAX_VALUE;
			int index = 0;
			StatisticCalculator statisticCalculator = StatisticCalculatorFactory.create(settings);
			
			for (ISampleGroup sampleGroup : sampleGroups) {

				// Reused for every measurement; only the first vIndex entries are refilled each
				// time, and that count is passed to calculate.
				double[] values = new double[sampleGroup.getSamples().length];
				int vIndex = 0;
				
				// Loop measurements
				int dIndex = 0;
				for (Iterator<IMeasurement> i = settings.getMeasurementList().iterator(); i.hasNext();) {
					IMeasurement m = i.next();

					// Get samples values.
					vIndex = 0;
					for (ISample sample : sampleGroup.getSamples()) {
						float value = signalReader.readValue(sample, m);
						if (!Float.isNaN(value)) {
							values[vIndex++] = value;
						}
					}

					// Calculate statistics value from samples values.
					float v = statisticCalculator.calculate(values, vIndex);
					// Under LOG10, values of zero or below become -Infinity or NaN; like an undefined
					// statistic, they are left out of the range and of the bins below.
					v = toScale(v);
					if (!Float.isNaN(v) && !Float.isInfinite(v)) {
						valueMax = Math.max(valueMax, v);
						valueMin = Math.min(valueMin, v);
					}
					rawData[index][dIndex++] = v;
				}
				index++;
			}
			if ((valueMax == -Float.MAX_VALUE) || (valueMin == Float.MAX_VALUE)) {
				notifyListeners();
				return;
			}
			computeRange(valueMin, valueMax);

			double width = (max - min) / (double) BIN_COUNT;
			// One maximum across all groups, so every group histogram shares the same vertical
			// scale.
			int histogramMax = 0;
			List<int[]> intDataArray = new ArrayList<>();
			List<Map<String, Integer>> binArray = new ArrayList<>();
			for (int rowIndex = 0, len = sampleGroups.length; rowIndex < len; rowIndex++) {
				int[] intData = new int[BIN_COUNT];
				
				Map<String, Integer> measurementBins = new HashMap<String, Integer>();
				int measurementIndex = 0;
				for (Iterator<IMeasurement> i = settings.getMeasurementList().iterator(); i.hasNext();) {
					IMeasurement m = i.next();
					float v = rawData[rowIndex][measurementIndex++];
					if (Float.isNaN(v) || Float.isInfinite(v)) {
						continue;
					}
					int binIndex = (int) ((v - min) / width);
					// Clamping keeps values below MIN_LOG_EXPONENT inside the array, in bin 0.
					if (binIndex < 0) {
						binIndex = 0;
					} else if (binIndex >= BIN_COUNT) {
						binIndex = BIN_COUNT - 1;
					}
					intData[binIndex]++;
					measurementBins.put(m.getID(), binIndex);
					histogramMax = Math.max(histogramMax, intData[binIndex]);
				}
				intDataArray.add(intData);
				binArray.add(measurementBins);
			}
			int len = intDataArray.size();
			for (int i = 0; i < len; i++) {
				// Histograms are added in sample-group order and named after their group.
				FilterHistogramData histogramData = new FilterHistogramData(this, sampleGroups[i].getName(), intDataArray.get(i), binArray.get(i), histogramMax);
				histogramData.updateSelection(selectedIds);
				histograms.add(histogramData);
			}
		}
		notifyListeners();
	}
	
	private float toScale(float v) {
		if (settings.getScale() == Scale.LOG10) {
			return (float) Math.log10(v);
		} else {
			return v;
		}
	}
	
	private void computeRange(float valueMin, float valueMax) {
		// LOG10: min is valueMin truncated, one lower for negatives, then raised to
		// MIN_LOG_EXPONENT; max is the next integer above. Example: -3.2 and 2.5 give min -4 and
		// max 3.
		if (settings.getScale() == Scale.LOG10) {
			if (valueMin >= 0) {
				min = (int) valueMin;
			} else { 
				min = (int) valueMin - 1;
			}
			min = Math.max(min, MIN_LOG_EXPONENT);

			if (valueMax >= 0) {
				max = (int) valueMax + 1;
			} else {
				max = (int) valueMax;
			}
		} else {
			// Tick is the power of ten of the larger magnitude. Example: 12 and 87 give tick 10,
			// max (8+1)*10 = 90 and min (2-1)*10 = 10.
			final double range = Math.max(Math.abs(valueMin), Math.abs(valueMax));
			final int degree = (int) Math.log10(range);
			final double tick = Math.pow(10d, degree);
			max = (int) ((Math.floor(valueMax / tick) + 1) * tick);
			min = (int) ((Math.ceil (valueMin / tick) - 1) * tick);
		}
		// Keeps the bin width above zero.
		if (min == max) {
			max++;
		}

	}
	
	void addListener(ListChangeListener listener) {
		listeners.add(listener);
	}

	void removeListener(ListChangeListener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners() {
		listeners.forEach(ListChangeListener::listChanged);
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

	/**
	 * Sets the selected measurement IDs to be counted in the histograms.
	 * @param selectedIds IDs of the selected measurements.
	 */
	public void setSelectedIds(Collection<String> selectedIds) {
		// Histograms already built are recounted in place and notify their own
		// HistogramDataListeners; the list listeners here are not called.
		this.selectedIds = selectedIds;
		for (HistogramData data : histograms) {
			((FilterHistogramData) data).updateSelection(selectedIds);
		}
	}

	public void clearAll() {
		// Listeners are not notified, and min and max keep their values.
		histograms.clear();
		selectedIds.clear();
	}

	public void setUpdatesSuspended(boolean paused) {
		// Repeating the current state does nothing. Suspending empties the list without notifying;
		// resuming rebuilds from the settings as they are then.
		if (updatesSuspended != paused) {
			updatesSuspended = paused;
			if (updatesSuspended) {
				histograms.clear();
			} else {
				rebuild();
			}
		}
	}
}
