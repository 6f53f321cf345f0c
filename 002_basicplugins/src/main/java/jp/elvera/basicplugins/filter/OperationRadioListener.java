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
        // Same rule as SelectedElementListener: operation is selected when it is chosen,
        // otherwise passing is.
        if (panel.model.isOperationSelected()) {
            panel.operationRadio.setSelected(true);
        } else {
            panel.passingRadio.setSelected(true);
        }
    }
}
