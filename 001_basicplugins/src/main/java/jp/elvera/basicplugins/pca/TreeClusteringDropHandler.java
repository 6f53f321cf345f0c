/*
 * Accepts one dragged series-tree node dropped on the clustering plugin's measurement-list field
 * or dataset field. canImport checks that the drop carries exactly one path and that the node kind
 * suits the target component. importData repeats those checks, looks the node's id up in the
 * currently selected series, and stores the result on the plugin with its name shown in the field.
 * It keeps the measurement list and dataset from different series by clearing the other one, then
 * resets the plugin's progress bar and status label.
 */
package jp.elvera.basicplugins.pca;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.dnd.DnDUtils;

class TreeClusteringDropHandler extends TransferHandler {
    final TreeClusteringPlugin plugin;

    TreeClusteringDropHandler(final TreeClusteringPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean canImport(final TransferSupport support) {
        // Non-drop transfers such as paste are refused.
        if (!support.isDrop()) {
            return false;
        }

        try {
            final Transferable transferable = support.getTransferable();
            final TreePath[] path = (TreePath[]) transferable.getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);

            // A drag of several tree paths is refused; only a single node can fill a field.
            if (path.length != 1) {
                return false;
            }

            final SeriesItemTreeNode node = (SeriesItemTreeNode) path[0].getLastPathComponent();

            // The measurement-list field takes either list kind and the dataset field takes only
            // datasets; a drop on any other component passes both checks.
            if (support.getComponent() == plugin.measurementListField
                    && node.getKind() != SeriesItemTreeNode.Kind.MEASUREMENT_LIST
                    && node.getKind() != SeriesItemTreeNode.Kind.VALUED_MEASUREMENT_LIST) {
                return false;
            }

            if (support.getComponent() == plugin.datasetField && node.getKind() != SeriesItemTreeNode.Kind.DATASET) {
                return false;
            }

        } catch (final UnsupportedFlavorException e) {
            TreeClusteringPlugin.LOGGER.log(Level.SEVERE, "UnsupportedFlavorException", e);
            return false;
        } catch (final IOException e) {
            TreeClusteringPlugin.LOGGER.log(Level.SEVERE, "IOException", e);
            return false;
        }

        // Reached only when every check passed, so the ghost image and COPY action appear only for
        // acceptable drops.
        DnDUtils.showGhost(support);
        support.setDropAction(COPY);
        return true;
    }

    @Override
    public boolean importData(final TransferSupport support) {
        // Runs the same checks again, which also shows the ghost and sets the COPY action.
        if (!canImport(support)) {
            return false;
        }

        try {
            final Transferable transferable = support.getTransferable();
            final TreePath[] path = (TreePath[]) transferable.getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);

            if (path.length != 1) {
                return false;
            }

            final SeriesItemTreeNode node = (SeriesItemTreeNode) path[0].getLastPathComponent();
            // The id is resolved against whichever series the platform has selected now.
            final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();

            if (node.getKind() == SeriesItemTreeNode.Kind.MEASUREMENT_LIST
                    || node.getKind() == SeriesItemTreeNode.Kind.VALUED_MEASUREMENT_LIST) {
                final String id = node.getID();
                plugin.measurementList = series.getMeasurementList(id);
                plugin.measurementListField.setText(plugin.measurementList.getName());

                // Keeps both inputs from one series: if a dataset from another series is already
                // set, it is cleared along with its field.
                if (plugin.dataset != null &&
                        !plugin.measurementList.getSeries().equals(
                                plugin.dataset.getSeries())) {
                    plugin.dataset = null;
                    plugin.datasetField.setText("");
                }
            } else if (node.getKind() == SeriesItemTreeNode.Kind.DATASET) {
                final String id = node.getID();
                plugin.dataset = series.getDataset(id);
                plugin.datasetField.setText(plugin.dataset.getName());

                // Same rule in the other direction: a new dataset clears a measurement list that
                // belongs to a different series.
                if (plugin.measurementList != null &&
                        !plugin.dataset.getSeries().equals(
                                plugin.measurementList.getSeries())) {
                    plugin.measurementList = null;
                    plugin.measurementListField.setText("");
                }
            }

            // Clears progress and status from an earlier run, since an input has just changed.
            plugin.progressBar.setValue(0);
            plugin.statusLabel.setText("");
            return true;

        } catch (final UnsupportedFlavorException e) {
            TreeClusteringPlugin.LOGGER.log(Level.SEVERE, "UnsupportedFlavorException", e);
        } catch (final IOException e) {
            TreeClusteringPlugin.LOGGER.log(Level.SEVERE, "IOException", e);
        }

        // Reached only after a flavor or I/O failure has been logged.
        return false;
    }
}
