/*
 * Carries one set of analysis inputs as a value object: the measurement list, dataset, reference
 * sample group, filter settings and filters, and the fold-change and statistical-test choices. It
 * is obtained through parametersPanel.getModel(). PreviewWorker feeds these values into its
 * comparison. ListSaveWorker reads the dataset's sample groups and the reference group to decide
 * which results to save. The save actions turn the fold-change, test and filter values into folder
 * names.
 */
package jp.elvera.basicplugins.analysis;

import java.util.List;
import java.util.Objects;

import jp.elvera.basicplugins.correlation.SignalTarget;
import jp.elvera.basicplugins.correlation.TestType;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;

/**
 * Every field is final and set once in the constructor. The filter list is kept as passed, so
 * anyone holding the same list sees later changes to it.
 */
final class AnalysisParameters {
	
	private final IMeasurementList measurementList;
	private final IDataset dataset;
	private final ISampleGroup sampleGroup;
	private final AnalysisSettings settings;
	private final List<FilterCriterion> filters;
	/**
	 * SaveDegListsAction writes the fold-change threshold and direction into the folder name only
	 * when this switch is true.
	 */
	private final boolean foldChangeEnabled;
	private final float foldChange;
	private final Direction direction;
	/**
	 * When on, the DEG folder name gets the part "testType significance < pValue", for example
	 * "STUDENT P_VALUE < 0.05" if those enums print their names.
	 */
	private final boolean pValueEnabled;
	private final TestType testType;
	private final SignalTarget significance;
	private final float pValue;
	
	/**
	 * owner must be non-null or a NullPointerException is thrown; it is checked only after the
	 * fields are assigned and is never stored.
	 */
	AnalysisParameters(final ParametersPanel owner,
			final IMeasurementList list,
			final IDataset dataset,
			final ISampleGroup sampleGroup,
			final AnalysisSettings settings,
			final List<FilterCriterion> filters,
			final boolean foldChangeEnabled,
			final float foldChange,
			final Direction direction,
			final boolean pValueEnabled,
			final TestType testType,
			final SignalTarget significance,
			final float pValue) {
		super();
		this.measurementList = list;
		this.dataset = dataset;
		this.sampleGroup = sampleGroup;
		this.settings = settings;
		this.filters = filters;
		this.foldChangeEnabled = foldChangeEnabled;
		this.foldChange = foldChange;
		this.direction = direction;
		this.pValueEnabled = pValueEnabled;
		this.testType = testType;
		this.significance = significance;
		this.pValue = pValue;
		Objects.requireNonNull(owner);
	}
	
	public IMeasurementList getMeasurementList() {
		return measurementList;
	}
	
	public IDataset getDataset() {
		return dataset;
	}
	
	public ISampleGroup getSampleGroup() {
		return sampleGroup;
	}
	
	public AnalysisSettings getSettings() {
		return settings;
	}
	
	public List<FilterCriterion> getFilters() {
		return filters;
	}
	
	public boolean isFoldChangeEnabled() {
		return foldChangeEnabled;
	}
	
	public float getFoldChange() {
		return foldChange;
	}
	
	public Direction getDirection() {
		return direction;
	}
	
	public boolean isPValueEnabled() {
		return pValueEnabled;
	}
	
	public TestType getTestType() {
		return testType;
	}
	
	public SignalTarget getSignificance() {
		return significance;
	}
	
	public float getPValue() {
		return pValue;
	}
	
}
