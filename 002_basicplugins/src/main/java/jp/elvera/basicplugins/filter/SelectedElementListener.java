/*
 * Refreshes the panel when the model's target element changes. With no element it clears the name
 * and shows zero counts. Otherwise it shows the element's name, reloads the signal choices, sets
 * both counts to the sample count and syncs the radio buttons with the model.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import jp.elvera.framework.model.IModel;
import jp.elvera.framework.model.ISeriesElement;

/**
 * ドロップされた要素が変化した場合のイベントを検出するリスナー
 */
class SelectedElementListener implements PropertyChangeListener {

    private final FilterPanel panel;

    SelectedElementListener(final FilterPanel panel) {
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent e) {

        final ISeriesElement element = panel.model.getTargetElement();
        if (element == null) {
            panel.dataTableField.setText("");
            panel.sampleGroupCountLabel.setText("0");
            panel.passingSampleGroupsField.setText("0");
        } else {
            // The target element is cast to IModel to read its name.
            panel.dataTableField.setText(((IModel)element).getName());
            panel.setSignalComboBoxItems(panel.model.getSignals());
            final int length = panel.model.getSamples().length;
            panel.sampleGroupCountLabel.setText(String.valueOf(length));
            // Before any filtering, the passing count starts equal to the total number of samples.
            panel.passingSampleGroupsField.setText(String.valueOf(length));
            if (panel.model.isOperationSelected()) {
                panel.operationRadio.setSelected(true);
            } else {
                panel.passingRadio.setSelected(true);
            }
        }
    }
}
