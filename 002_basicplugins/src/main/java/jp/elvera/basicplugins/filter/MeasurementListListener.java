/*
 * Mirrors the model's measurement list into the panel. The display field shows the list's name, or
 * is cleared when the list is null.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import jp.elvera.framework.model.IMeasurementList;

/**
 * モデルの測定リストが変化した場合のイベントを処理するクラス
 */
class MeasurementListListener implements PropertyChangeListener {

    private final FilterPanel panel;

    MeasurementListListener(final FilterPanel panel) {
        super();
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        final IMeasurementList list = panel.model.getMeasurementList();
        if (list == null) {
            panel.measurementListDisplayField.setText("");
        } else {
            panel.measurementListDisplayField.setText(list.getName());
            // The signal combo box is refreshed only when a list is present; clearing the list
            // leaves the previous items.
            panel.setSignalComboBoxItems(panel.model.getSignals());
        }
    }
}
