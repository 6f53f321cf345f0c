/*
 * Accepts a drag of exactly one dataset or sample group node from the series tree and makes the
 * dropped element the model's target. canImport checks the transfer and sets a COPY action with a
 * ghost image. importData runs that same check, then resolves the node's ID in the series selected
 * at drop time.
 */
package jp.elvera.basicplugins.filter;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.dnd.DnDUtils;

/**
 * データセットとサンプルグループのドロップを処理するクラス
 */
class DatasetDropHandler extends TransferHandler {

    private final FilterPanel panel;

    DatasetDropHandler(FilterPanel panel) {
        super();
        this.panel = Objects.requireNonNull(panel);
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // ドロップでない場合は受け付けない
        if (!support.isDrop()) {
            return false;
        }

        try {
            // The transfer carries tree paths, and only a single path is accepted, so
            // multi-selection drags are refused.
            final TreePath[] data = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            if (data.length != 1) {
                return false;
            }
            // The last component of the path is the dragged node itself; its kind alone decides
            // acceptance.
            final SeriesItemTreeNode node = (SeriesItemTreeNode) data[0].getLastPathComponent();
            if ((node.getKind() != SeriesItemTreeNode.Kind.DATASET) && (node.getKind() != SeriesItemTreeNode.Kind.SAMPLE_GROUP)) {
                return false;
            }
        } catch (UnsupportedFlavorException e) {
            FilterPanel.logger.log(Level.SEVERE, "UnsupportedFlavorException", e);
            return false;
        } catch (IOException e) {
            FilterPanel.logger.log(Level.SEVERE, "IOException", e);
            return false;
        }

        // This is reached only after every check has passed, so the ghost and COPY action appear
        // only for acceptable drops.
        DnDUtils.showGhost(support);
        support.setDropAction(COPY);

        return true;
    }

    @Override
    public boolean importData(TransferSupport support) {
        // Running canImport again rejects non-drop and wrong-kind transfers before the model is
        // changed.
        if (!canImport(support)) {
            return false;
        }

        try {
            final TreePath[] data = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            if (data.length != 1) {
                return false;
            }
            final SeriesItemTreeNode node = (SeriesItemTreeNode) data[0].getLastPathComponent();
            // IDs are looked up in whichever series is selected when the drop completes.
            final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
            // Each accepted kind needs a different series lookup, so the kind is branched on again
            // here.
            if (node.getKind() == SeriesItemTreeNode.Kind.DATASET) {
                panel.model.setTargetElement(series.getDataset(node.getID()));
            } else if (node.getKind() == SeriesItemTreeNode.Kind.SAMPLE_GROUP) {
                panel.model.setTargetElement(series.getSampleGroup(node.getID()));
            }

            return true;
        } catch (UnsupportedFlavorException e) {
            FilterPanel.logger.log(Level.SEVERE, "UnsupportedFlavorException", e);
        } catch (IOException e) {
            FilterPanel.logger.log(Level.SEVERE, "IOException", e);
        }

        // Reached only after a transfer exception has been logged.
        return false;
    }
}
