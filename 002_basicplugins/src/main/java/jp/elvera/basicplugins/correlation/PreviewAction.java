/*
 * Action labelled Preview whose tooltip repeats its name. It passes the analysis's selectedIDSet
 * to the selected series' measurement selection model through select.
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
final class PreviewAction extends AbstractAction {
    final CorrelationAnalysis analysis;

    /**
     * コンストラクター
     *
     * @param analysis 相互依存度解析
     */
    PreviewAction(CorrelationAnalysis analysis) {
        super("Preview");
        this.analysis = Objects.requireNonNull(analysis);
        // SHORT_DESCRIPTION supplies the tooltip, here the same "Preview" text as the name.
        putValue(SHORT_DESCRIPTION, getValue(NAME));
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // With no selection nothing happens.
        ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
        if (series != null) {
            // This action calls select, while the dialog's preview action calls setSelection; how
            // each one treats an existing selection is decided by the selection model.
            series.getMeasurementSelectionModel().select(analysis.selectedIDSet);
        }
    }

}
