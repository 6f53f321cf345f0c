/*
 * When a watched property changes, rebuilds the FilterPanel sign combo box from the model's signs
 * and sets the visibility and enabled state of the related controls. Measurement signals hide the
 * operation, passing-samples and data-set controls. Other signals show or hide them according to
 * the model's data-set and single-sample-per-group flags. Non-numerical signals additionally lock
 * the panel into passing mode.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;

import jp.elvera.framework.filter.Sign;

class SignComboBoxUpdater implements PropertyChangeListener {

  final FilterPanel panel;

  SignComboBoxUpdater(final FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    final Signal signal = panel.model.getSignal();
    if (signal == null) {
      return;
    }

    // コンボボックスの更新
    final Object originalSign = panel.signComboBox.getSelectedItem();
    DefaultComboBoxModel<Sign> comboboxModel = (DefaultComboBoxModel<Sign>) panel.signComboBox.getModel();
    comboboxModel.removeAllElements();
    for (final Sign sign : panel.model.getSigns()) {
      comboboxModel.addElement(sign);
    }
    panel.signComboBox.setSelectedItem(originalSign);

    // Re-enabled on every call because the non-numerical branch below may have disabled these
    // controls on an earlier call.
    panel.operationRadio.setEnabled(true);
    panel.operationComboBox.setEnabled(true);

    if (signal.isMeasurement()) {
      // 計測値(Measurement)の場合
      panel.operationPanel.setVisible(false);
      panel.passingSamplesPanel.setVisible(false);
      panel.manipulationDataSetLabel.setVisible(false);
      panel.manipulationDataSetPanel.setVisible(false);
    } else {
      // 信号(Signal)の場合
      panel.manipulationDataSetLabel.setVisible(panel.model.isDataset());
      panel.manipulationDataSetPanel.setVisible(panel.model.isDataset());
      // With one sample per group the operation choice is hidden and fixed to operating with MEAN.
      if (panel.model.isSingleSamplePerGroup()) {
        panel.operationPanel.setVisible(false);
        panel.operationComboBox.setSelectedItem(Statistic.MEAN);
        panel.operationRadio.setSelected(true);
        panel.passingSamplesPanel.setVisible(false);
      } else {
        panel.operationPanel.setVisible(true);
        panel.passingSamplesPanel.setVisible(true);
        if (panel.model.isOperateSamplesSelected()) {
          panel.operationRadio.setSelected(true);
        } else {
          panel.passingRadio.setSelected(true);
        }
      }

      // Runs after the branch above and overrides it, so non-numerical signals always end in
      // passing mode with the operation controls disabled.
      if (!signal.isNumerical()) {
        panel.operationRadio.setEnabled(false);
        panel.operationComboBox.setEnabled(false);
        panel.passingRadio.setSelected(true);
      }
    }

  }

}
