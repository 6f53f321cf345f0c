/*
 * Window listener that disposes the dialog when its window is asked to close, so the close box
 * ends the dialog the same way the Cancel action does.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

/**
 * ウインドウリスナー:ダイアログクローズ
 *
 *
 */
class DialogCloseListener extends WindowAdapter {
    final SimilarityDialog dialog;

    /**
     * コンストラクター
     *
     * @param dialog 計測項目間相関検索ダイアログ
     */
    DialogCloseListener(SimilarityDialog dialog) {
        super();
        this.dialog = Objects.requireNonNull(dialog);
    }

    /** {@inheritDoc} */
    @Override
    public void windowClosing(WindowEvent ev) {
        dialog.dispose();
    }

}
