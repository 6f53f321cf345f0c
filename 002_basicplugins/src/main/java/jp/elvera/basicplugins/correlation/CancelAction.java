/*
 * Swing action labelled Cancel that closes the dialog it was built with by disposing it; it starts
 * enabled.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;

/**
 * プロパティ:キャンセル
 *
 *
 */
class CancelAction extends AbstractAction {
    final SimilarityDialog dialog;

    /**
     * コンストラクター
     *
     * @param dialog 計測項目間相関検索ダイアログ
     */
    CancelAction(SimilarityDialog dialog) {
        super("Cancel");
        // A null dialog fails here, at construction, rather than on the first click.
        this.dialog = Objects.requireNonNull(dialog);
        setEnabled(true);
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent ev) {
        dialog.dispose();
    }

}
