/*
 * Saves the measurements selected in the analysis as a new measurement list, storing each one's
 * correlation under a Coefficient column. An empty selection or a missing series stops it.
 * Otherwise a save chooser, parented to the window that holds the analysis, picks the list's name
 * and its parent node in the series tree.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.MeasurementListChooser;

/**
 * プロパティ:リスト保存
 *
 *
 */
final class SaveListAction extends AbstractAction {
    final CorrelationAnalysis analysis;

    /**
     * コンストラクター
     *
     * @param analysis 相互依存度解析
     */
    SaveListAction(CorrelationAnalysis analysis) {
        super("Save List");
        this.analysis = Objects.requireNonNull(analysis);
        putValue(SHORT_DESCRIPTION, getValue(NAME));
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent ev) {
        if (analysis.selectedIDSet.isEmpty()) {
            return;
        }
        ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
        // Without a selected series there is nowhere to save the list.
        if (series == null) {
            return;
        }
        MeasurementListChooser chooser = new MeasurementListChooser(series);
        // Any result other than APPROVE_OPTION, for example a cancel, stops here.
        if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(SwingUtilities.getWindowAncestor(analysis))) {
            return;
        }

        TreePath path = chooser.getSelectedPath();
        if (path == null) {
            return;
        }

        DefaultMeasurementList list = new DefaultMeasurementList();
        // The chosen path's last component supplies the name, and its parent node receives the
        // list in series.add.
        list.setName(path.getLastPathComponent().toString());
        // The loop walks plotData rather than selectedIDSet. The list therefore follows plotData
        // order and leaves out any selected ID that has no plot entry.
        for (CorrelationValue correlation: analysis.plotData) {
            if (analysis.selectedIDSet.contains(correlation.getID())) {
                IMeasurement m = new DefaultMeasurement(correlation.getID());
                // The column name is always Coefficient, unlike the dialog's save, which names the
                // column after the chosen type.
                m.put("Coefficient", correlation.getCoefficient());
                list.add(m);
            }
        }
        series.add(list, (SeriesItemTreeNode) path.getParentPath().getLastPathComponent());
    }

}
