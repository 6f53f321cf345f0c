/*
 * Lets the user drag a measurement list from the platform's tree onto the dialog's read-only
 * measurement list field. canImport accepts a drop only if it carries exactly one tree path whose
 * node is a measurement list or valued measurement list. importData runs that check again. It then
 * looks the list up by the node's ID in the selected series, stores it on the plugin and shows its
 * name. Finally it recomputes the correlations and repaints the histogram.
 */
package jp.elvera.basicplugins.pca;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.model.SeriesItemTreeNode.Kind;
import jp.elvera.framework.ui.dnd.DnDUtils;

class SimilarPatternsDropHandler extends TransferHandler {

	final SimilarPatternsPlugin plugin;

	SimilarPatternsDropHandler(final SimilarPatternsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean canImport(final TransferSupport support) {
		// Pastes and other non-drop transfers are refused.
		if (!support.isDrop()) {
			return false;
		}
		try {
			TreePath[] paths = (TreePath[])support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			if (paths.length != 1) {
				return false;
			}
			SeriesItemTreeNode node = (SeriesItemTreeNode)paths[0].getLastPathComponent();
			// Nodes of any other kind are refused.
			if (node.getKind() != Kind.MEASUREMENT_LIST && node.getKind() != Kind.VALUED_MEASUREMENT_LIST) {
				return false;
			}
		} catch (UnsupportedFlavorException e) {
			SimilarPatternsPlugin.LOGGER.log(Level.SEVERE, "UnsupportedFlavorException", e);
			return false;
		} catch (IOException e) {
			SimilarPatternsPlugin.LOGGER.log(Level.SEVERE, "IOException", e);
			return false;
		}
		// COPY is set as the drop action whatever action the user's modifier keys request.
		DnDUtils.showGhost(support);
		support.setDropAction(COPY);
		return true;
	}

	@Override
	public boolean importData(final TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			TreePath[] paths = (TreePath[])support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			if (paths.length != 1) {
				return false;
			}
			SeriesItemTreeNode node = (SeriesItemTreeNode)paths[0].getLastPathComponent();

			// The node ID is resolved in the currently selected series, and updateCorrelations
			// then reads the stored measurementList.
			ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
			this.plugin.measurementList = series.getMeasurementList(node.getID());
			this.plugin.measurementListField.setText(this.plugin.measurementList.getName());
			this.plugin.updateCorrelations();
			this.plugin.chartPanel.repaint();
			return true;
		} catch (UnsupportedFlavorException e) {
			SimilarPatternsPlugin.LOGGER.log(Level.SEVERE, "UnsupportedFlavorException", e);
		} catch (IOException e) {
			SimilarPatternsPlugin.LOGGER.log(Level.SEVERE, "IOException", e);
		}
		return false;
	}

}
