/*
 * Holds the filter choices (measurement list, dataset or sample group, signal, comparison sign,
 * two cutoff strings, statistic or sample-percentage mode, passing thresholds and histogram scale)
 * and fires a property change from each setter. HistogramModel registers a listener on it, and
 * MeasurementClassifier reads it on every classify. The measurement list and the series element
 * must belong to the same series: setting either one to an element of another series clears the
 * other. It also derives the choices offered for the current state. Signals come from the
 * measurement list's series and its first measurement, and the signs offered depend on whether the
 * current signal is numerical.
 */
package jp.elvera.basicplugins.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import jp.elvera.framework.PropertyChangeObservable;
import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.filter.histogram.Scale;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleFlagMap;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISeriesElement;

/**
 * Settings for the filter.
 */
public class FilterSettings extends PropertyChangeObservable {

	private static final Logger LOG = Logger.getLogger(FilterSettings.class.getName());

	/**
	 * Property names passed to firePropertyChange, one per setter; the series-element setter
	 * reports under PROP_DATASET_OR_SAMPLE_GROUP.
	 */
	static final String PROP_MEASUREMENT_LIST = "measurementList";
	static final String PROP_DATASET_OR_SAMPLE_GROUP = "datasetOrSampleGroup";
	static final String PROP_SIGNAL = "signal";
	static final String PROP_SIGN = "sign";
	static final String PROP_CUTOFF1 = "cutoff1";
	static final String PROP_CUTOFF2 = "cutoff2";
	static final String PROP_OPERATE_SAMPLES_SELECTED = "OperateSamplesSelected";
	static final String PROP_SAMPLE_OPERATOR = "sampleOperator";
	static final String PROP_PASSING_SAMPLE_PERCENTAGE = "passingSamplePercentage";
	static final String PROP_PASSING_SAMPLE_GROUP_COUNT = "passingSampleGroupCount";
	static final String PROP_SCALE = "scale";

	private IMeasurementList measurementList;
	private ISeriesElement seriesElement;
	private Signal signal;
	private Sign sign;
	/**
	 * Cutoffs are kept as text and parsed only when classifying, where unparseable text becomes
	 * NaN. For flag signals cutoff1 is compared as a string with the flag data, and cutoff2
	 * matters only for the two range signs.
	 */
	private String cutoff1;
	private String cutoff2;
	/**
	 * Statistic applied to each sample group when operateSamplesSelected is true; otherwise
	 * passingSamplePercentage decides each group.
	 */
	private Statistic sampleOperator;
	/**
	 * Compared with a whole-number percentage of passing samples in a group, so 100 requires every
	 * sample to pass.
	 */
	private float passingSamplePercentage;
	/**
	 * Minimum number of passing sample groups when a dataset is selected; with a single sample
	 * group one passing group is enough and this value is ignored.
	 */
	private int passingSampleGroupCount;
	private Scale scale;
	private boolean operateSamplesSelected;

	/**
	 * Channel signals are shared constants, so every getSignals call returns these same instances;
	 * all are numerical and none is a measurement signal.
	 */
	static final Signal CH1_RAW_SIGNAL = new Signal("Ch1 Raw Signal", true);
	static final Signal CH1_RESERVED = new Signal("Ch1 Reserved", true);
	static final Signal CH2_RAW_SIGNAL = new Signal("Ch2 Raw Signal", true);
	static final Signal CH2_RESERVED = new Signal("Ch2 Reserved", true);
	static final Signal PROCESSED_SIGNAL = new Signal("Processed Signal", true);

	/**
	 * Numerical signals offer all six comparisons; other signals offer only equality, the only
	 * signs the flag classifier evaluates.
	 */
	private final Sign[] allSigns = { Sign.LESS, Sign.GREATER, Sign.EQUAL, Sign.NOT_EQUAL, Sign.IN_RANGE, Sign.OUT_OF_RANGE };
	private final Sign[] equalitySigns = { Sign.EQUAL, Sign.NOT_EQUAL };

	public FilterSettings(IMeasurementList measurementList, ISeriesElement seriesElement, Signal signal, Sign sign,
			String cutoff1, String cutoff2, boolean operateSamplesSelected, Statistic sampleOperator, 
			float passingSamplePercentage, int passingSampleGroupCount, Scale scale) {
		this.measurementList = measurementList;
		this.seriesElement = seriesElement;
		this.signal = signal;
		this.sign = sign;
		this.cutoff1 = cutoff1;
		this.cutoff2 = cutoff2;
		this.operateSamplesSelected = operateSamplesSelected;
		this.sampleOperator = sampleOperator;
		this.passingSamplePercentage = passingSamplePercentage;
		this.passingSampleGroupCount = passingSampleGroupCount;
		this.scale = scale;
	}

	/**
	 * Constructs with default values.
	 */
	public FilterSettings() {
		// Defaults: nothing selected, "greater than 1", per-group mean, 100% of samples, 10
		// passing groups, linear scale.
		this(null,
				null,
				null,
				Sign.GREATER,
				"1",
				"10",
				true,
				Statistic.MEAN,
				100,
				10,
				Scale.LINEAR);
	}

	/**
	 * Returns the sample groups of the selected dataset, or the selected sample group alone.
	 * @return Sample groups to be filtered.
	 */
	public ISampleGroup[] getSampleGroups() {
		// Any other element is cast to a sample group, so a null element yields a one-entry array
		// holding null.
		if (seriesElement instanceof IDataset) {
			return ((IDataset) seriesElement).getSampleGroups();
		}
		return new ISampleGroup[] { (ISampleGroup) seriesElement };
	}

	public boolean isDataset() {
		return seriesElement instanceof IDataset;
	}

	/**
	 * Returns the operators allowed for sample operations.
	 * @return array of operators.
	 */
	public Statistic[] getOperators() {
		return Statistic.values();
	}

	/**
	 * Returns the signs allowed for the signal.
	 * @return Array of the signs.
	 */
	public Sign[] getSigns() {
		// With no signal chosen yet isSignalNumerical reports true, so all signs are offered.
		if (isSignalNumerical()) {
			return allSigns;
		} else {
			return equalitySigns;
		}
	}
	
	/**
	 * Check the sample group structure.
	 * @return <code>true</code> if all sample groups has only one sample, <code>false</code> otherwise.
	 */
	public boolean isSingleSamplePerGroup() {
		if (seriesElement == null) {
			return false;
		}
		
		if (seriesElement instanceof ISampleGroup) {
			// A group with zero samples also counts as single-sample.
			return ((ISampleGroup) seriesElement).getSamples().length <= 1;
		}
		
		// Only a dataset reaches here, since setSeriesElement accepts nothing else; a dataset with
		// no groups gives true.
		for (ISampleGroup group : ((IDataset) seriesElement).getSampleGroups()) {
			if (group.getSamples().length > 1) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns all signals, that are available for the selected {@link IMeasurementList}. 
	 * @return Array of the signals.
	 */
	public Signal[] getSignals() {
		// Order is channel signals (processed first), then flags, then measurement values.
		// Requires a non-null measurementList, and flag and measurement signals are new objects on
		// each call.
		List<Signal> signals = new ArrayList<>();
		signals.addAll(getChannelSignals());
		signals.addAll(getFlagSignals());
		signals.addAll(getMeasurementSignals());
		return signals.toArray(new Signal[0]);
	}

	private boolean isSignalNumerical() {
		if (signal == null) {
			return true;
		}
		return signal.isNumerical();
	}

	private List<Signal> getChannelSignals() {
		List<Signal> signals = new ArrayList<>();
		signals.add(PROCESSED_SIGNAL);
		ISampleSignalMap signalMap = measurementList.getSeries().getSampleSignalMap();

		// Only raw and reserved channels the series' signal map reports as supported are offered.
		if (signalMap.isCh1RawSignalSupported()) {
			signals.add(CH1_RAW_SIGNAL);
		}
		if (signalMap.isCh1ReservedSupported()) {
			signals.add(CH1_RESERVED);
		}
		if (signalMap.isCh2RawSignalSupported()) {
			signals.add(CH2_RAW_SIGNAL);
		}
		if (signalMap.isCh2ReservedSupported()) {
			signals.add(CH2_RESERVED);
		}
		return signals;
	}

	private List<Signal> getFlagSignals() {
		List<Signal> signals = new ArrayList<>();
		ISampleFlagMap sampleFlagMap = measurementList.getSeries().getSampleFlagMap();
		// Each flag signal is numerical or not according to its flag's isNumerical; a series
		// without a flag map contributes none.
		if (sampleFlagMap != null) {
			for (String key : sampleFlagMap.keySet()) {
				signals.add(new Signal(key, sampleFlagMap.get(key).isNumerical()));
			}
		}
		return signals;
	}

	/**
	 * Returns a Signal for each key of the first element of the measurementList.
	 * @return List of the signals.
	 */
	private List<Signal> getMeasurementSignals() {
		List<Signal> signals = new ArrayList<>();
		// Only the first measurement's keys are read, so an empty list contributes no measurement
		// signals.
		Iterator<IMeasurement> iterator = measurementList.iterator();
		if (iterator.hasNext()) {
			IMeasurement m = iterator.next();
			for (String id : m.keySet()) {
				signals.add(new Signal(id, true, true));
			}
		}
		return signals;
	}
	
	/**
	 * Removes selection.
	 */
	public void clearSelection() {
		// With null arguments neither setter runs its cross-series check.
		setMeasurementList(null);
		setSeriesElement(null);
	}

	public IMeasurementList getMeasurementList() {
		return measurementList;
	}

	public void setMeasurementList(IMeasurementList measurementList) {
		IMeasurementList oldValue = this.measurementList;
		this.measurementList = measurementList;
		// The event fires before the cross-series check, so listeners can briefly see a list and
		// an element from different series.
		firePropertyChange(PROP_MEASUREMENT_LIST, oldValue, measurementList);

		// Unset datasets if measurement list is changed.
		if ((measurementList != null) && (seriesElement != null)) {
			if (!measurementList.getSeries().equals(seriesElement.getSeries())) {
				// Clearing passes null, which skips the check in setSeriesElement, so the two
				// setters do not recurse further.
				setSeriesElement(null);
			}
		}
	}

	public ISeriesElement getSeriesElement() {
		return seriesElement;
	}

	/**
	 * @param seriesElement {@link IDataset} or {@link ISampleGroup}.
	 */
	public void setSeriesElement(ISeriesElement seriesElement) {
		// Validation runs before any state change, so a rejected argument leaves the settings and
		// listeners untouched.
		if ((seriesElement != null) && (!(seriesElement instanceof IDataset)) && (!(seriesElement instanceof ISampleGroup))) {
			throw new IllegalArgumentException("datasetOrSampleGroup must be IDataset or ISampleGroup.");
		}
		ISeriesElement oldValue = this.seriesElement;
		this.seriesElement = seriesElement;
		firePropertyChange(PROP_DATASET_OR_SAMPLE_GROUP, oldValue, seriesElement);

		// Unset measurement list if datasets is changed.
		if ((seriesElement != null) && (measurementList != null)) {
			if (!seriesElement.getSeries().equals(measurementList.getSeries())) {
				setMeasurementList(null);
			}
		}
	}

	public Signal getSignal() {
		return signal;
	}

	public void setSignal(Signal signal) {
		Signal oldValue = this.signal;
		this.signal = signal;
		firePropertyChange(PROP_SIGNAL, oldValue, signal);
	}

	public Sign getSign() {
		return sign;
	}

	public void setSign(Sign sign) {
		Sign oldValue = this.sign;
		this.sign = sign;
		firePropertyChange(PROP_SIGN, oldValue, sign);
	}

	public String getCutoff1() {
		return cutoff1;
	}

	public void setCutoff1(String cutoff1) {
		String oldValue = this.cutoff1;
		this.cutoff1 = cutoff1;
		firePropertyChange(PROP_CUTOFF1, oldValue, cutoff1);
	}

	public String getCutoff2() {
		return cutoff2;
	}

	public void setCutoff2(String cutoff2) {
		String oldValue = this.cutoff2;
		this.cutoff2 = cutoff2;
		firePropertyChange(PROP_CUTOFF2, oldValue, cutoff2);
	}

	public boolean isOperateSamplesSelected() {
		return operateSamplesSelected;
	}

	public void setOperateSamplesSelected(boolean operateSamplesSelected) {
		boolean oldValue = this.operateSamplesSelected;
		this.operateSamplesSelected = operateSamplesSelected;
		firePropertyChange(PROP_OPERATE_SAMPLES_SELECTED, oldValue, operateSamplesSelected);
	}

	public Statistic getSampleOperator() {
		return sampleOperator;
	}

	public void setSampleOperator(Statistic sampleOperator) {
		Statistic oldValue = this.sampleOperator;
		this.sampleOperator = sampleOperator;
		firePropertyChange(PROP_SAMPLE_OPERATOR, oldValue, sampleOperator);
	}

	public float getPassingSamplePercentage() {
		return passingSamplePercentage;
	}

	public void setPassingSamplePercentage(float passingSamplePercentage) {
		float oldValue = this.passingSamplePercentage;
		this.passingSamplePercentage = passingSamplePercentage;
		firePropertyChange(PROP_PASSING_SAMPLE_PERCENTAGE, oldValue, passingSamplePercentage);
	}
	
	public int getPassingSampleGroupCount() {
		return passingSampleGroupCount;
	}

	public void setPassingSampleGroupCount(int passingSampleGroupCount) {
		int oldValue = this.passingSampleGroupCount;
		this.passingSampleGroupCount = passingSampleGroupCount;
		firePropertyChange(PROP_PASSING_SAMPLE_GROUP_COUNT, oldValue, passingSampleGroupCount);
	}

	public Scale getScale() {
		return scale;
	}

	public void setScale(Scale scale) {
		Scale oldValue = this.scale;
		this.scale = scale;
		firePropertyChange(PROP_SCALE, oldValue, scale);
	}
}
