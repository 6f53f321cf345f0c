/*
 * Lets a single node dragged from the series item tree be dropped onto the AnovaPanel's
 * measurement-list or dataset field. canImport reads the TreePath array flavor and requires
 * exactly one path. It accepts only a measurement list or valued measurement list on the first
 * field and only a dataset on the second. importData repeats that check, then writes the dropped
 * item straight into the panel's fields and display text.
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
import jp.elvera.framework.model.ISeriesManager;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.dnd.DnDUtils;

class SeriesItemDropHandler extends TransferHandler {
	/**
	 * Panel whose fields identify the drop target and receive the imported item.
	 */
	final AnovaPanel anovaPanel;

	SeriesItemDropHandler(AnovaPanel ap) {
		anovaPanel = ap;
	}

	@Override
	public boolean canImport (TransferHandler.TransferSupport support) {
		// Only drop operations are handled.
		if (!support.isDrop()) {
			return false;
		}

		// Check for TREE_PATH_ARRAY_FLAVOR flavor.
		TreePath []nodes;
		try {
			Transferable transferable = support.getTransferable();
			nodes = (TreePath [])transferable.getTransferData (DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			// Drags of several nodes are refused, so each drop takes at most one item.
			if (nodes.length != 1) return (false);

			TreePath node = nodes [0];
			// The kind checks below rely on the last path component being a SeriesItemTreeNode.
			SeriesItemTreeNode treeNode = (SeriesItemTreeNode)(node.getLastPathComponent());

			// The target's identity decides the allowed kinds; a drop on any other component using
			// this handler passes both checks.
			if (support.getComponent() == anovaPanel.measurementListDisplayTextField &&
					treeNode.getKind() != SeriesItemTreeNode.Kind.MEASUREMENT_LIST &&
					treeNode.getKind() != SeriesItemTreeNode.Kind.VALUED_MEASUREMENT_LIST) {
				return (false);
			}

			if (support.getComponent() == anovaPanel.dataSetDisplayTextField &&
					treeNode.getKind() != SeriesItemTreeNode.Kind.DATASET) {
				return (false);
			}
		}
		catch (UnsupportedFlavorException e) {
			AnovaPanel.logger.log (Level.SEVERE, "UnsupportedFlavorException", e);
			return (false);
		}
		catch (IOException ioe) {
			AnovaPanel.logger.log (Level.SEVERE, "IOException", ioe);
			return (false);
		}

		// Use the specified drop icon for all the components
		DnDUtils.showGhost (support);

		// Every accepted drop is reported as a copy.
		support.setDropAction (COPY);
		return (true);
	}

	@Override
	public boolean importData (TransferHandler.TransferSupport support) {
		// Calling canImport again reruns the kind checks and the drop ghost before anything is
		// written.
		if (!canImport(support)) {
			return (false);
		}

		try {
			TreePath []nodes;
			Transferable transferable = support.getTransferable();
			nodes = (TreePath [])transferable.getTransferData (DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			if (nodes.length != 1) return (false);

			// Fetch the dropped node.
			TreePath node = nodes[0];
			SeriesItemTreeNode treeNode = (SeriesItemTreeNode)(node.getLastPathComponent());

			// seriesID becomes the ID of the dropped node's tree root, whichever field received
			// the drop.
			anovaPanel.seriesID = ((SeriesItemTreeNode)(treeNode.getRoot())).getID();

			if (support.getComponent().equals (anovaPanel.measurementListDisplayTextField)) {
				ISeriesManager seriesManager = SubioPlatform.getInstance().getSeriesManager ();
				// The list is looked up in the series currently selected in the platform, which
				// may differ from the series whose root set seriesID.
				ISeries series = seriesManager.getSelectedElement ();
				String measurementListID = treeNode.getID ();
				anovaPanel.measurementList = series.getMeasurementList (measurementListID);
				anovaPanel.measurementListDisplayTextField.setText (anovaPanel.measurementList.getName());
				return (true);
			}

			if (support.getComponent().equals (anovaPanel.dataSetDisplayTextField)) {
				// This branch needs anovaPanel.seriesAppModel to be set and the panel to be a
				// OneWayAnovaPanel; the dataset is fetched from that series by the dropped node's
				// ID.
				anovaPanel.datasetID = treeNode.getID();
				anovaPanel.datasetName = treeNode.getName();
				anovaPanel.dataset = anovaPanel.seriesAppModel.getDataset(anovaPanel.datasetID);
				anovaPanel.dataSetDisplayTextField.setText (anovaPanel.datasetName);
				anovaPanel.leftCenterPanel.setDataToVariableTable();
				// The results of the previous dataset are dropped with it.
				((OneWayAnovaPanel) anovaPanel).clearResult();
			}

			// A drop on neither field ends here, having changed only seriesID.
			return (true);
		}
		catch (UnsupportedFlavorException ufe) {
			AnovaPanel.logger.log (Level.SEVERE, "UnsupportedFlavorException", ufe);
		}
		catch (IOException ioe) {
			AnovaPanel.logger.log (Level.SEVERE, "IOException", ioe);
		}

		return (false);
	}
}
