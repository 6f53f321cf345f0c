/*
 * Lets the user drop one measurement list from the series tree onto the dialog, making it the
 * dialog's selected list. canImport accepts only a drop that carries exactly one tree path whose
 * node is a measurement list or a valued measurement list. When it accepts, it shows a drag ghost
 * and sets the drop action to copy. importData first repeats those checks through canImport and
 * reads the same path again. It then looks the list up by node ID in the selected series, shows
 * the list's name in the label, and refreshes and repaints the dialog.
 */
package jp.elvera.basicplugins.correlation;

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
 * トランスファーハンドラー:計測値リストドロップ
 *
 *
 */
class MeasurementDropHandler extends TransferHandler {
    final SimilarityDialog dialog;

    /**
     * コンストラクター
     *
     * @param dialog 計測項目間相関検索ダイアログ
     */
    MeasurementDropHandler(SimilarityDialog dialog) {
        super();
        this.dialog = Objects.requireNonNull(dialog);
    }

    /** {@inheritDoc} */
    @Override
    public boolean canImport(TransferSupport supp) {
        // Transfers that are not drops, such as a paste, are refused.
        if (!supp.isDrop()) {
            return false;
        }

        try {
            // The data for this flavor is cast to a TreePath array. If the transferable does not
            // offer the flavor, UnsupportedFlavorException is thrown and caught below.
            TreePath[] selectedPath = (TreePath[]) supp.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            if (selectedPath.length != 1) {
                return false;
            }
            SeriesItemTreeNode node = (SeriesItemTreeNode) selectedPath[0].getLastPathComponent();
            if (node.getKind() != SeriesItemTreeNode.Kind.MEASUREMENT_LIST
                    && node.getKind() != SeriesItemTreeNode.Kind.VALUED_MEASUREMENT_LIST) {
                return false;
            }

        } catch (UnsupportedFlavorException ex) {
            SimilarityDialog.LOGGER.log(Level.SEVERE, "UnsupportedFlavorException", ex);
            return false;
        } catch (IOException ex) {
            SimilarityDialog.LOGGER.log(Level.SEVERE, "IOException", ex);
            return false;
        }

        // The ghost appears only after every check has passed.
        DnDUtils.showGhost(supp);

        // Setting COPY makes the drop a copy, whatever action the user's gesture asked for.
        supp.setDropAction(COPY);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean importData(TransferSupport supp) {
        if (!canImport(supp)) {
            return false;
        }

        try {
            TreePath[] selectedPath = (TreePath[]) supp.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            if (selectedPath.length != 1) {
                return false;
            }
            SeriesItemTreeNode node = (SeriesItemTreeNode) selectedPath[0].getLastPathComponent();

            // The node ID is resolved in whichever series is selected at the time of the drop.
            ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
            dialog.selectedList = series.getMeasurementList(node.getID());
            dialog.selectedListLabel.setText(dialog.selectedList.getName());
            dialog.refresh();
            dialog.plotPanel.repaint();
            return true;

        } catch (UnsupportedFlavorException ex) {
            SimilarityDialog.LOGGER.log(Level.SEVERE, "UnsupportedFlavorException", ex);
        } catch (IOException ex) {
            SimilarityDialog.LOGGER.log(Level.SEVERE, "IOException", ex);
        }
        // Reached only after a transfer failure has been logged.
        return false;
    }

}
