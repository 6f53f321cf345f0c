/*
 * Mirrors the model's operate-samples flag onto the radio pair; the ButtonGroup deselects the
 * other button.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OperateSamplesListener implements PropertyChangeListener {

	final FilterPanel panel;

	OperateSamplesListener(final FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (panel.model.isOperateSamplesSelected()) {
			// This fires operationRadio's item listener, which writes the same flag back to the
			// model.
			panel.operationRadio.setSelected(true);
		}
		else {
			panel.passingRadio.setSelected(true);
		}
	}
}
