/*
 * Tells the HistogramModel to recalculate whenever a property change arrives named signal,
 * OperateSamplesSelected, sampleOperator, scale, measurementList or datasetOrSampleGroup, and
 * ignores any other name.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

class FilterChangeListener implements PropertyChangeListener {

	final HistogramModel controller;

	FilterChangeListener(final HistogramModel controller) {
		super();
		Objects.requireNonNull(controller);
		this.controller = controller;
	}

	public void propertyChange(final PropertyChangeEvent e) {
		final String name = e.getPropertyName();
		if (
				"signal".equals(name)
						|| "OperateSamplesSelected".equals(name)
						|| "sampleOperator".equals(name)
						|| "scale".equals(name)
						|| "measurementList".equals(name)
						|| "datasetOrSampleGroup".equals(name)
				) {
			this.controller.recalculate();
		}

	}

}
