/*
 * Switches the condition panel's card layout on each model property change. Range conditions show
 * the "Range" card and any other condition shows the "Normal" card, so conditionPanel must use a
 * CardLayout with cards under both names.
 */
package jp.elvera.basicplugins.filter;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

/**
 * 絞り込み条件入力パネルを表示切替するリスナー
 */
class ConditionPanelListener implements PropertyChangeListener {

    private final FilterPanel panel;

    ConditionPanelListener(final FilterPanel panel) {
        super();
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // モデルまたは条件が設定されていない場合は何もせずに戻る
        if ((panel.model == null) || (panel.model.getCondition() == null)) {
            return;
        }

        final CardLayout layout = (CardLayout) panel.conditionPanel.getLayout();
        switch (panel.model.getCondition()) {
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
