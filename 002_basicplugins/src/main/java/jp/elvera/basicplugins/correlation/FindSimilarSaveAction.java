/*
 * Saves the dialog's current matches as a new measurement list in the selected series. The action
 * starts disabled, and it does nothing when there are no matches or no selected series. The
 * suggested name records the text typed in the lower and upper fields. The user picks a place in
 * the series tree through a save chooser. Each matched ID then becomes a measurement that carries
 * its correlation under a column named after the chosen type.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.MeasurementListChooser;

/**
 * プロパティ:リスト保存
 *
 *
 */
class FindSimilarSaveAction extends AbstractAction {
    final SimilarityDialog dialog;

    /**
     * コンストラクター
     *
     * @param dialog 計測項目間相関検索ダイアログ
     */
    FindSimilarSaveAction(SimilarityDialog dialog) {
        super("Save List");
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

        StringBuilder buf = new StringBuilder("Find Similar");
        String lowerText = dialog.lowerField.getText();
        String upperText = dialog.upperField.getText();
        // The field text is inserted as typed, without parsing. For example, lower -0.5 and upper
        // 0.5 give "Find Similar (-1 to -0.5, 0.5 to 1)", and with both fields empty the name
        // stays "Find Similar".
        if (!lowerText.isEmpty() && !upperText.isEmpty()) {
            buf.append(String.format(" (-1 to %1$s, %2$s to 1)", lowerText, upperText));
        } else if (!lowerText.isEmpty()) {
            buf.append(String.format(" (-1 to %1$s)", lowerText));
        } else if (!upperText.isEmpty()) {
            buf.append(String.format(" (%1$s to 1)", upperText));
        }

        MeasurementListChooser chooser = new MeasurementListChooser(series);
        chooser.setName(buf.toString());
        if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(dialog.owner)) {
            return;
        }

        TreePath path = chooser.getSelectedPath();
        if (path == null) {
            return;
        }

        DefaultMeasurementList list = new DefaultMeasurementList();
        // The last path component names the new list. Its parent, cast to a tree node, is where
        // series.add places the list.
        list.setName(path.getLastPathComponent().toString());
        // The column header is the selected type's text plus " Correlation". Objects.toString
        // turns a missing selection into the text "null".
        String columnName = Objects.toString(dialog.typeCombo.getSelectedItem()) + " Correlation";
        for (Map.Entry<String, Float> e: dialog.matchedCorrelations.entrySet()) {
            DefaultMeasurement m = new DefaultMeasurement(e.getKey());
            m.put(columnName, e.getValue());
            list.add(m);
        }
        series.add(list, (SeriesItemTreeNode) path.getParentPath().getLastPathComponent());
    }

}
