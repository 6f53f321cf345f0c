// Stand-in for the absent host API: the host's series manager, holding the active series.
package jp.elvera.framework.model;

/**
 * Holds the active series. The tree selection (list, dataset, sample group) is kept by the series
 * ({@link DefaultSeries#setSelectedMeasurementList} and its siblings); this manager reports that of
 * the active series.
 */
public class DefaultSeriesManager implements ISeriesManager {

	@SuppressWarnings("rawtypes")
	private volatile ISeries selectedElement;

	/** Makes {@code series} the active series; null means no series is loaded. */
	@SuppressWarnings("rawtypes")
	public void setSelectedElement(ISeries series) {
		selectedElement = series;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ISeries getSelectedElement() {
		return selectedElement;
	}

	@Override
	public IMeasurementList getSelectedMeasurementList() {
		ISeries<?> series = selectedElement;
		return series == null ? null : series.getSelectedMeasurementList();
	}

	@Override
	public IDataset getSelectedDataset() {
		ISeries<?> series = selectedElement;
		return series == null ? null : series.getSelectedDataset();
	}

	@Override
	public ISampleGroup getSelectedSampleGroup() {
		ISeries<?> series = selectedElement;
		return series instanceof DefaultSeries ? ((DefaultSeries) series).getSelectedSampleGroup() : null;
	}
}
