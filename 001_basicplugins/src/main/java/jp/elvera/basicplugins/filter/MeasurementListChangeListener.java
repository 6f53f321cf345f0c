/*
 * Refreshes the panel when the model's measurement list changes: the list name goes into the
 * display field and the signal combo is refilled from the model.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.elvera.framework.model.IMeasurementList;

class MeasurementListChangeListener implements PropertyChangeListener {

	final FilterPanel panel;

	MeasurementListChangeListener(final FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final IMeasurementList targetList = panel.model.getMeasurementList();
		if (null == targetList) {
			// A cleared list empties the name but leaves the signal combo as it was.
			panel.measurementListDisplayField.setText("");
		}
		else {
			panel.measurementListDisplayField.setText(targetList.getName());
			panel.setSignalComboBoxItems(panel.model.getSignals());
		}
	}
}
