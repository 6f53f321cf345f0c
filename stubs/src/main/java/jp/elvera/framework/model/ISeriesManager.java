// Stand-in for the absent host API: the host's series manager (active series and tree selection).
package jp.elvera.framework.model;

public interface ISeriesManager {

	/** The active series, or null when no series is loaded. */
	@SuppressWarnings("rawtypes")
	ISeries getSelectedElement();

	/** The measurement list selected in the host's tree, or null. */
	IMeasurementList getSelectedMeasurementList();

	/** The dataset selected in the host's tree, or null. */
	IDataset getSelectedDataset();

	/** The sample group selected in the host's tree, or null. */
	ISampleGroup getSelectedSampleGroup();
}
