/*
 * Action labelled Preview that makes the dialog's matched measurement IDs the measurement
 * selection of the selected series. It starts disabled, and it does nothing when there are no
 * matches or no selected series.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.ISeries;

/**
 * プロパティ:プレビュー
 *
 *
 */
class PreviewSelectionAction extends AbstractAction {
    final SimilarityDialog dialog;

    /**
     * コンストラクター
     *
     * @param dialog 計測項目間相関検索ダイアログ
     */
    PreviewSelectionAction(SimilarityDialog dialog) {
        super("Preview");
        this.dialog = Objects.requireNonNull(dialog);
        setEnabled(false);
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent ev) {
        if (dialog.matchedCorrelations == null) {
            return;
        }
        ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
        if (series == null) {
            return;
        }

        // Only the keys are used; the correlation values stored with them play no part here.
        series.getMeasurementSelectionModel().setSelection(dialog.matchedCorrelations.keySet());
    }

}
