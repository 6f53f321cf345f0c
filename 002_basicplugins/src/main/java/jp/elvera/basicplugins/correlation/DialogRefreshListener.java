/*
 * Shared listener that recomputes the dialog's results with refresh and then repaints its plot
 * panel whenever a component it is attached to fires an action, changes an item, or loses focus.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;

/**
 * イベントリスナー:再描画
 *
 *
 */
class DialogRefreshListener implements ActionListener, FocusListener, ItemListener {
    final SimilarityDialog dialog;

    /**
     * コンストラクター
     *
     * @param dialog 計測項目間相関検索ダイアログ
     */
    DialogRefreshListener(SimilarityDialog dialog) {
        this.dialog = Objects.requireNonNull(dialog);
    }

    /** {@inheritDoc} */
    @Override
    public void itemStateChanged(ItemEvent ev) {
        // refresh runs before repaint so that the plot draws the recomputed state.
        dialog.refresh();
        dialog.plotPanel.repaint();
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent ev) {
        dialog.refresh();
        dialog.plotPanel.repaint();
    }

    /** {@inheritDoc} */
    @Override
    public void focusGained(FocusEvent ev) {
        // Nothing to do
    }

    /** {@inheritDoc} */
    @Override
    public void focusLost(FocusEvent ev) {
        // The update is skipped when the owner window is null or not showing, so a focus change
        // while no owner is visible does no work.
        if (dialog.owner == null || !dialog.owner.isShowing()) {
            return;
        }
        dialog.refresh();
        dialog.plotPanel.repaint();
    }

}
