/*
 * Saves the panel model's overlap set as a new measurement list in the selected series, at a place
 * the user chooses in a save dialog. Nothing is saved when the panel is not showing, no series is
 * selected, the dialog is not approved or no path is chosen.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.MeasurementListChooser;

final class SaveOverlapsAction extends AbstractAction {

    final OverlapsPanel panel;

    SaveOverlapsAction(final OverlapsPanel panel) {
        super("Save Overlaps");
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!panel.isShowing()) {
            return;
        }

        final ISeries series = SubioPlatform.getInstance()
                .getSeriesManager().getSelectedElement();
        if (series == null) {
            return;
        }

        // Select the item to save
        final MeasurementListChooser chooser = new MeasurementListChooser(series);
        // Any result other than APPROVE_OPTION from the dialog, such as a cancel, stops the save.
        if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(
                SwingUtilities.getWindowAncestor(panel))) {
            return;
        }

        final TreePath path = chooser.getSelectedPath();
        if (path == null) {
            return;
        }

        // Register overlaps
        final IMeasurementList overlaps = panel.model.buildMeasurementList();
        ((DefaultMeasurementList) overlaps).setName(path.getLastPathComponent().toString());
        // The list takes its name from the text of the chosen path's last element and is added
        // under that path's parent node, which must be a SeriesItemTreeNode or the cast throws.
        series.add(overlaps, (SeriesItemTreeNode) path.getParentPath().getLastPathComponent());
    }

}
