/*
 * Refreshes the filter panel after the model's dataset-or-sample-group selection changes, reading
 * the current series element back from FilterSettings rather than from the event. It shows the
 * element's name, reloads the signal choices, resets both sample-group count displays and re-syncs
 * the radio pair with the model's flag.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.elvera.framework.model.IModel;
import jp.elvera.framework.model.ISeriesElement;

class DataSetChangeListener implements PropertyChangeListener {

	final FilterPanel panel;

	DataSetChangeListener(final FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final ISeriesElement series = panel.model.getSeriesElement();

		if (null == series) {
			panel.dataTableField.setText("");
			panel.sampleGroupCountLabel.setText("0");
			panel.passingSampleGroupsField.setText("0");
		}
		else {
			panel.dataTableField.setText(((IModel) series).getName());
			panel.setSignalComboBoxItems(panel.model.getSignals());

			// Sample Groupの個数を設定する
			final int sampleGroupCount = panel.model.getSampleGroups().length;
			// Label and editable field both get the full count, so 4 sample groups shows "Passing
			// at 4 / 4".
			panel.sampleGroupCountLabel.setText(String.valueOf(sampleGroupCount));
			panel.passingSampleGroupsField.setText(String.valueOf(sampleGroupCount));

			if (panel.model.isOperateSamplesSelected()) {
				panel.operationRadio.setSelected(true);
			}
			else {
				panel.passingRadio.setSelected(true);
			}
		}
	}
}
