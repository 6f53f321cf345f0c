/*
 * Splits the measurements of the chosen list into passed and failed ID sets according to
 * FilterSettings. A measurement signal is tested directly on its stored value. A numerical sample
 * signal is tested per sample group, on a statistic of the group's values or on the share of
 * samples that pass. A flag signal is tested per group on the share of samples whose flag equals,
 * or differs from, cutoff1. With a dataset a measurement needs the passing group count; with a
 * single group that group must pass.
 */
package jp.elvera.basicplugins.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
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
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleFlag;
import jp.elvera.framework.model.ISampleFlagMap;
import jp.elvera.framework.model.ISampleGroup;

/**
 * MeasurementClassifier determines whether a measurement is passed or failed with the filter settings.<br>
 * classify() method set the measurement IDs to the result set passedIds and failedIds.
 */
public class MeasurementClassifier {
	private FilterSettings settings;
	
	/**
	 * Each measurement visited by a classify run lands in exactly one of these sets.
	 */
	private final Set<String> passedIds = new HashSet<>();
	private final Set<String> failedIds = new HashSet<>();
	/**
	 * Per-group statistic of each measurement, keyed by column name, then by measurement ID.
	 */
	private final Map<String, Map<String, Float>> groupValues = new LinkedHashMap<>();
	
	public MeasurementClassifier(FilterSettings settings) {
		this.settings = settings;
	}
	
	public Set<String> getPassedIds() {
		return passedIds;
	}

	public Set<String> getFailedIds() {
		return failedIds;
	}

	public Map<String, Map<String, Float>> getGroupValues() {
		return groupValues;
	}

	public void classify() {
		// This return comes before the clearing below, so earlier results stay; a missing signal
		// instead leaves everything empty.
		if ((settings.getMeasurementList() == null) || (settings.getSeriesElement() == null)) {
			return;
		}
		passedIds.clear();
		failedIds.clear();
		groupValues.clear();
		final Signal signal = settings.getSignal();
		
		if (signal == null) {
			return;
		}
		
		List<ISampleGroup> sampleGroups = Arrays.asList(settings.getSampleGroups());
		if (signal.isMeasurement()) {
			classifyByValue();
		} else if (signal.isNumerical()) {
			classifyBySampleValues(sampleGroups);
		} else {
			classifyByFlags(sampleGroups);
		}
	}
	
	private void classifyByValue() {
		Map<String, Float> map = settings.getMeasurementList().getValues(settings.getSignal().getName());
		// No stored values for the signal name leaves both sets empty.
		if (map == null) {
			return;
		}
		ValueFilter filter = createFilter();
		
		for (Iterator<IMeasurement> i = settings.getMeasurementList().iterator(); i.hasNext();) {
			IMeasurement m = i.next();
			String id = m.getID();
			if (filter.isPassed(map.get(id))) {
				passedIds.add(id);
			} else {
				failedIds.add(id);
			}
		}
	}
	
	private void classifyBySampleValues(List<ISampleGroup> sampleGroups) {
		int passingSampleGroupCount = settings.getPassingSampleGroupCount();
		ValueFilter filter = createFilter();
		
		// StatisticCalculator
		StatisticCalculator statisticCalculator = StatisticCalculatorFactory.create(settings);
		
		SignalValueReader signalReader = new SignalValueReader(settings);
		
		for (Iterator<IMeasurement> i = settings.getMeasurementList().iterator(); i.hasNext();) {
			IMeasurement m = i.next();
			
			// One flag per group, fresh for each measurement.
			boolean[] passedGroup = new boolean[sampleGroups.size()];
			
			// SampleGroup loop
			int groupCount = sampleGroups.size();
			for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
				ISample[] samples = sampleGroups.get(groupIndex).getSamples();
				
				// Sized to all samples, but only the first validSize entries are filled, since NaN
				// readings are skipped.
				double[] values = new double[samples.length];
				int validSize = 0;
				for (ISample sample : samples) {
					float v = signalReader.readValue(sample, m);
					if (!Float.isNaN(v)) {
						values[validSize++] = v;
					}
				}
				
				if (settings.isOperateSamplesSelected()) {
					float d = statisticCalculator.calculate(values, validSize);
					ISampleGroup g = sampleGroups.get(groupIndex);
					// The column name joins statistic, signal, group name and ID, e.g. "Mean
					// (Processed Signal; A [1])"; the same column gathers that group's value for
					// every measurement.
					groupValues.computeIfAbsent(settings.getSampleOperator() + " (" + settings.getSignal().getName() + "; " + g.getName() + " [" + g.getID() + "])",
							k -> new LinkedHashMap<>()).put(m.getID(), d);
					// An undefined (NaN or infinite) statistic never passes.
					passedGroup[groupIndex] = !Float.isNaN(d) && !Float.isInfinite(d) && filter.isPassed(d);
				} else {
					// The denominator counts every sample, NaN readings included: 3 passing out of
					// 4 samples, one of them NaN, gives 75.
					int passingValueCount = 0;
					// Only the first validSize entries hold values; NaN readings are not tested.
					for (int k = 0; k < validSize; k++) {
						if (filter.isPassed((float) values[k])) {
							passingValueCount++;
						}
					}
					
					float thresholdPercentage = settings.getPassingSamplePercentage();
					// Integer division rounds down: 2 of 3 passing gives 66, which fails a 66.7
					// threshold. A group without samples counts as 0%.
					int percentage = (values.length == 0) ? 0 : passingValueCount * 100 / values.length;
					if (percentage >= thresholdPercentage) {
						passedGroup[groupIndex] = true;
					}
				}
			}
			
			int passCount = 0;
			for (boolean b : passedGroup) {
				if (b) {
					passCount++;
				}
			}
			
			// Example: with passingSampleGroupCount 2, a measurement passing two of three groups
			// is passed; a count of 0 passes every measurement.
			if (settings.isDataset()) {
				if (passCount >= passingSampleGroupCount) {
					passedIds.add(m.getID());
				} else {
					failedIds.add(m.getID());
				}
			} else {
				// If the selected sample group is passed, then pass the measurement.
				if (passCount > 0) {
					passedIds.add(m.getID());
				} else {
					failedIds.add(m.getID());
				}
			}
		}
	}
	
	private void classifyByFlags(List<ISampleGroup> sampleGroups) {
		int passingSampleGroupCount = settings.getPassingSampleGroupCount();
		String cutoff = settings.getCutoff1();
		// Flags come from the platform's selected series element, not from the settings.
		ISampleFlagMap flagMap = getSampleFlagMap();
		
		for (Iterator<IMeasurement> i = settings.getMeasurementList().iterator(); i.hasNext();) {
			IMeasurement m = i.next();
			
			boolean[] passedGroup = new boolean[sampleGroups.size()];
			int groupCount = sampleGroups.size();
			for (int index = 0; index < groupCount; index++) {
				ISample[] samples = sampleGroups.get(index).getSamples();

				int passingCount = 0;
				for (ISample sample : samples) {
					// A missing flag, or any sign other than EQUAL and NOT_EQUAL, counts no
					// passing samples. Matching uses cutoff1.equals on the flag data, so only data
					// equal to that string match.
					ISampleFlag flag = flagMap.get(settings.getSignal().getName());
					if (flag != null) {
						Object data = flag.getFlagData(sample.getID(), m.getID());
						if (Sign.EQUAL == settings.getSign()) {
							if (cutoff.equals(data)) {
								passingCount++;
							}
						} else if (Sign.NOT_EQUAL == settings.getSign()) {
							if (!cutoff.equals(data)) {
								passingCount++;
							}
						}
					}
				}
				float thresholdPercentage = settings.getPassingSamplePercentage();
				// Same rule as for sample values, rounded down; a group with no samples counts as
				// 0%.
				if (((samples.length == 0) ? 0 : passingCount * 100 / samples.length) >= thresholdPercentage) {
					passedGroup[index] = true;
				}
			}
			
			int passCount = 0;
			for (boolean b : passedGroup) {
				if (b) {
					passCount++;
				}
			}
			
			if (settings.isDataset()) {
				if (passCount >= passingSampleGroupCount) {
					passedIds.add(m.getID());
				} else {
					failedIds.add(m.getID());
				}
			} else {
				// If the selected sample group is passed, then pass the measurement.
				if (passCount > 0) {
					passedIds.add(m.getID());
				} else {
					failedIds.add(m.getID());
				}
			}
		}
	}
	
	
	/**
	 * Parses the value.
	 * @param value String value to be parsed.
	 * @return float value. Returns NaN, if the value is not a number.
	 */
	private float parseValue(String value) {
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}
	
	/**
	 * Creates filter.
	 * @return ValueFilter.
	 */
	private ValueFilter createFilter() {
		// Both cutoffs are parsed for every sign, but cutoff2 is used only by the range filters.
		float value1 = parseValue(settings.getCutoff1());
		float value2 = parseValue(settings.getCutoff2());
		
		// A null sign makes the switch throw NullPointerException; the default branch covers any
		// sign not listed.
		switch (settings.getSign()) {
		default:
			throw new IllegalStateException();
		case LESS:
			return new LessFilter(value1);
		case GREATER:
			return new GreaterFilter(value1);
		case EQUAL:
			return new EqualFilter(value1);
		case NOT_EQUAL:
			return new NotEqualFilter(value1);
		case IN_RANGE:
			return new InRangeFilter(value1, value2);
		case OUT_OF_RANGE:
			return new OutOfRangeFilter(value1, value2);
		}
	}
	
	/**
	 * Clears classification result data.
	 */
	public void clear() {
		// Only the ID sets are emptied; groupValues keeps its entries until the next classify.
		passedIds.clear();
		failedIds.clear();
	}
	
	@SuppressWarnings("deprecation")
	private ISampleFlagMap getSampleFlagMap() {
		return SubioPlatform.getInstance().getSeriesManager().getSelectedElement().getSampleFlagMap();
	}
}
