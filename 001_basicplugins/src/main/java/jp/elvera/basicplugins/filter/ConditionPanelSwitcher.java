/*
 * Listens for property changes and switches the FilterPanel condition area between its "Range" and
 * "Normal" CardLayout cards, based on the model's current sign.
 */
package jp.elvera.basicplugins.filter;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ConditionPanelSwitcher implements PropertyChangeListener {

  final FilterPanel panel;

  ConditionPanelSwitcher(final FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // With no model or no sign yet, the visible card stays as it is.
    if (panel.model == null || panel.model.getSign() == null) {
      return;
    }

    CardLayout layout = (CardLayout) panel.conditionPanel.getLayout();
    switch (panel.model.getSign()) {
      case IN_RANGE:
      case OUT_OF_RANGE:
        layout.show(panel.conditionPanel, "Range");
        break;
      default:
        layout.show(panel.conditionPanel, "Normal");
        break;
    }
  }

}
