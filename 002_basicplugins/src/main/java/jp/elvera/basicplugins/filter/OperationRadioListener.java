package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

/**
 * オペレーションラジオボタンのイベントを処理するリスナー
 */
class OperationRadioListener implements PropertyChangeListener {

    private final FilterPanel panel;

    OperationRadioListener(FilterPanel panel) {
        super();
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Same rule as SelectedElementListener: selected when operation is chosen, otherwise
        // passing is only enabled.
        if (panel.model.isOperationSelected()) {
            panel.operationRadio.setSelected(true);
        } else {
            panel.passingRadio.setEnabled(true);
        }
    }
}
