/*
 * Calls HistogramModel.rebuild when one of six FilterSettings properties changes; other
 * properties, such as sign, are ignored here.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FilterChangeListener implements PropertyChangeListener {

	final HistogramModel	controller;

	FilterChangeListener(final HistogramModel controller) {
		this.controller = controller;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String propertyName = evt.getPropertyName();

		// Names are compared exactly and must match the model's spelling, including the
		// capitalised OperateSamplesSelected.
		if ("signal".equals(propertyName) || "OperateSamplesSelected".equals(propertyName)
				|| "sampleOperator".equals(propertyName) || "scale".equals(propertyName)
				|| "measurementList".equals(propertyName) || "datasetOrSampleGroup".equals(propertyName)) {

			controller.rebuild();
		}
	}
}
