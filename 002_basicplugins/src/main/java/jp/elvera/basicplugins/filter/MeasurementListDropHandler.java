/*
 * Accepts a drag of exactly one measurement list node, plain or valued, from the series tree and
 * sets that list on the model. canImport validates the transfer and sets a COPY action with a
 * ghost. importData validates again through canImport, then looks the node's ID up in the series
 * selected at drop time.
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
 * 測定リストのドラッグ＆ドロップを処理するクラス
 */
class MeasurementListDropHandler extends TransferHandler {

    private final FilterPanel panel;

    MeasurementListDropHandler(FilterPanel panel) {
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
            // Only a single tree path is accepted, so multi-selection drags are refused.
            final TreePath[] data = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            if (data.length != 1) {
                return false;
            }
            final SeriesItemTreeNode node = (SeriesItemTreeNode) data[0].getLastPathComponent();
            // Both list kinds pass this check; any other node kind is refused.
            if ((node.getKind() != SeriesItemTreeNode.Kind.MEASUREMENT_LIST) &&
                    (node.getKind() != SeriesItemTreeNode.Kind.VALUED_MEASUREMENT_LIST)) {
                return false;
            }
        } catch (UnsupportedFlavorException e) {
            FilterPanel.logger.log(Level.SEVERE, "UnsupportedFlavorException", e);
            return false;
        } catch (IOException e) {
            FilterPanel.logger.log(Level.SEVERE, "IOException", e);
            return false;
        }

        // Drop feedback is set only after all checks have passed.
        DnDUtils.showGhost(support);
        support.setDropAction(COPY);

        return true;
    }

    @Override
    public boolean importData(TransferSupport support) {
        // Rejects non-drop and wrong-kind transfers before the model changes.
        if (!canImport(support)) {
            return false;
        }

        try {
            final TreePath[] data = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            if (data.length != 1) {
                return false;
            }
            final SeriesItemTreeNode node = (SeriesItemTreeNode) data[0].getLastPathComponent();
            final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
            // Both accepted kinds resolve through getMeasurementList, so no branch on the kind is
            // needed.
            panel.model.setMeasurementList(series.getMeasurementList(node.getID()));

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
