/*
 * Accepts a drop of a single dataset or sample-group node from the data tree onto the panel's
 * dataset field, and stores the matching element of the currently selected series in
 * FilterSettings. canImport validates the transfer and picks the COPY action; importData repeats
 * that check, reads the same tree-path array again and resolves the node's ID. The field's text is
 * not written here; FilterPanel registers DataSetChangeListener on the model's
 * datasetOrSampleGroup property for that.
 */
package jp.elvera.basicplugins.filter;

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
 * Handler to drag&drop - transfer between DataManager node and DataSet TextField.
 */
class DataSetDropHandler extends TransferHandler {
	final FilterPanel panel;

	DataSetDropHandler(final FilterPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public boolean canImport(final TransferSupport support) {
		// Non-drop transfers such as clipboard paste are refused.
		if (!support.isDrop()) {
			return false;
		}
		try {
			final TreePath[] paths = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			if (paths.length != 1) {
				return false;
			}
			final SeriesItemTreeNode node = (SeriesItemTreeNode) paths[0].getLastPathComponent();
			// Only DATASET and SAMPLE_GROUP kinds pass; the cast above assumes every dropped path
			// ends in a SeriesItemTreeNode.
			if (SeriesItemTreeNode.Kind.DATASET != node.getKind() && SeriesItemTreeNode.Kind.SAMPLE_GROUP != node.getKind()) {
				return false;
			}
		}
		catch (final UnsupportedFlavorException e) {
			FilterPanel.logger.log(Level.SEVERE, "UnsupportedFlavorException", e);
			return false;
		}
		catch (final IOException e) {
			FilterPanel.logger.log(Level.SEVERE, "IOException", e);
			return false;
		}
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
			final TreePath[] paths = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			if (paths.length != 1) {
				return false;
			}
			final SeriesItemTreeNode node = (SeriesItemTreeNode) paths[0].getLastPathComponent();
			// IDs are resolved in whichever series is selected in the platform's series manager at
			// drop time.
			final ISeries currentSeries = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
			if (SeriesItemTreeNode.Kind.DATASET == node.getKind()) {
				panel.model.setSeriesElement(currentSeries.getDataset(node.getID()));
			}
			else if (SeriesItemTreeNode.Kind.SAMPLE_GROUP == node.getKind()) {
				panel.model.setSeriesElement(currentSeries.getSampleGroup(node.getID()));
			}
			return true;
		}
		catch (final UnsupportedFlavorException e) {
			FilterPanel.logger.log(Level.SEVERE, "UnsupportedFlavorException", e);
		}
		catch (final IOException e) {
			FilterPanel.logger.log(Level.SEVERE, "IOException", e);
		}
		return false;
	}
}
