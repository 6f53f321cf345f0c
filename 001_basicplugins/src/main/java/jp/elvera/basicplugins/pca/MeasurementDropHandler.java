/*
 * Drag-and-drop handler for the plugin's measurement list and dataset fields, taking a single node
 * dragged from the series tree. canImport accepts the drop only when exactly one node is dragged
 * and its kind suits the target field. importData repeats that check, then resolves the node in
 * the selected series and stores it in the plugin's shared measurementList or dataset. It empties
 * the other choice if that one belongs to a different series, and finally clears earlier results.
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

/**
 * Accepts a measurement list or a dataset dragged from the series tree.
 */
class MeasurementDropHandler extends TransferHandler {

    final PcaPlugin plugin;

    MeasurementDropHandler(PcaPlugin plugin) {
        super();
        this.plugin = plugin;
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        // Only real drops are accepted; clipboard paste into the field returns false.
        if (support.isDrop() == false) {
            return false;
        }

        try {
            Transferable transferable = support.getTransferable();
            TreePath[] treePathArray = (TreePath[]) transferable.getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            // Dragging several tree paths at once rejects the drop.
            if (treePathArray.length != 1) {
                return false;
            }
            SeriesItemTreeNode item = (SeriesItemTreeNode) treePathArray[0].getLastPathComponent();
            // The measurement list field takes either list kind and the dataset field takes only
            // datasets; a drop onto any other component passes this check.
            if (support.getComponent() == plugin.measurementListField &&
                    item.getKind() != SeriesItemTreeNode.Kind.MEASUREMENT_LIST &&
                    item.getKind() != SeriesItemTreeNode.Kind.VALUED_MEASUREMENT_LIST) {
                return false;
            } else if (support.getComponent() == plugin.datasetField &&
                    item.getKind() != SeriesItemTreeNode.Kind.DATASET) {
                return false;
            }
        } catch (UnsupportedFlavorException e) {
            PcaPlugin.logger.log(Level.SEVERE, "UnsupportedFlavorException", e); //$NON-NLS-1$
            return false;
        } catch (IOException e) {
            PcaPlugin.logger.log(Level.SEVERE, "IOException", e); //$NON-NLS-1$
            return false;
        }

        // The ghost image and COPY action are set only after every check has passed, so the tree
        // keeps the dragged item.
        DnDUtils.showGhost(support);     // ghost image
        support.setDropAction(TransferHandler.COPY);
        return true;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        // The same one-node and kind checks run again before any plugin state is changed.
        if (canImport(support) == false) {
            return false;
        }

        try {
            Transferable transferable = support.getTransferable();
            TreePath[] treePathArray = (TreePath[]) transferable.getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            if (treePathArray.length != 1) {
                return false;
            }
            SeriesItemTreeNode item = (SeriesItemTreeNode) treePathArray[0].getLastPathComponent();
            // The node's ID is resolved against the series currently selected in the series
            // manager.
            ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();

            if (item.getKind() == SeriesItemTreeNode.Kind.MEASUREMENT_LIST ||
                    item.getKind() == SeriesItemTreeNode.Kind.VALUED_MEASUREMENT_LIST) {
                String measurementListId = item.getID();
                plugin.measurementList = series.getMeasurementList(measurementListId);
                plugin.measurementListField.setText(plugin.measurementList.getName());

                // A dataset left over from another series is dropped and its field emptied, so the
                // pair chosen here comes from one series.
                if (plugin.dataset != null && !plugin.measurementList.getSeries().equals(plugin.dataset.getSeries()))
                {
                    plugin.dataset = null;
                    plugin.datasetField.setText(""); // $NON-NLS-1$
                }
            }

            else if (item.getKind() == SeriesItemTreeNode.Kind.DATASET) {
                String datasetId = item.getID();
                plugin.dataset = series.getDataset(datasetId);
                plugin.datasetField.setText(plugin.dataset.getName());
                // Mirror of the list case: a measurement list from another series is discarded
                // when a dataset from a different series arrives.
                if (plugin.measurementList!=null && !plugin.dataset.getSeries().equals(plugin.measurementList.getSeries())) {
                    plugin.measurementList = null;
                    plugin.measurementListField.setText(""); // $NON-NLS-1$
                }
            }
            // Earlier results no longer match the inputs, so they are cleared on every accepted
            // drop, even when the same item is dropped again.
            plugin.clearResults();
            return true;
        } catch (UnsupportedFlavorException e) {
            PcaPlugin.logger.log(Level.SEVERE, "UnsupportedFlavorException", e); // $NON-NLS-1$
        } catch (IOException e) {
            PcaPlugin.logger.log(Level.SEVERE, "IOException", e); // $NON-NLS-1$
        }
        return false;
    }

}
