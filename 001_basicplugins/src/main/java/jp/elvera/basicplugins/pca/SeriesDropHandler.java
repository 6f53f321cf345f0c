/*
 * Lets the plugin's measurement-list and sample-group fields accept one node dragged from the
 * series tree. canImport checks that the drop holds exactly one tree path whose node kind fits the
 * target field. importData repeats that check and looks the node up by ID in the series manager's
 * selected series. It then stores the item in the plugin, clears the other input when that input
 * comes from a different series, and calls recalculate.
 */
package jp.elvera.basicplugins.pca;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.ISeriesManager;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.model.SeriesItemTreeNode.Kind;
import jp.elvera.framework.ui.dnd.DnDUtils;

class SeriesDropHandler extends TransferHandler {

	final CompareToControlPlugin plugin;

	SeriesDropHandler(CompareToControlPlugin compareToControlPlugin) {
		this.plugin = compareToControlPlugin;
	}

	@Override
	public boolean canImport(TransferSupport support) {

		// Only drag-and-drop is accepted; paste and other non-drop transfers are refused.
		if (!support.isDrop()) {
			return false;
		}

		try {
			TreePath[] array = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			// Several dragged nodes at once are refused, since each field holds one item.
			if (array.length != 1) {
				return false;
			}

			SeriesItemTreeNode selectedNode = (SeriesItemTreeNode) array[0].getLastPathComponent();

			// Each field accepts only its own kinds: plain or valued lists for the list field, and
			// sample groups for the group field.
			if (support.getComponent() == plugin.measurementListField) {
				if (selectedNode.getKind() != Kind.MEASUREMENT_LIST && selectedNode.getKind() != Kind.VALUED_MEASUREMENT_LIST) {
					return false;
				}
			}

			if (support.getComponent() == plugin.sampleGroupField) {
				if (selectedNode.getKind() != Kind.SAMPLE_GROUP) {
					return false;
				}
			}

		} catch (UnsupportedFlavorException ex) {
			CompareToControlPlugin.logger.log(Level.SEVERE, "UnsupportedFlavorException", ex);
			return false;
		} catch (IOException ex) {
			CompareToControlPlugin.logger.log(Level.SEVERE, "IOException", ex);
			return false;
		}

		// Set the component to show the drop target location.
		DnDUtils.showGhost(support);

		// Set the drop action
		// and let the user know it is ok to drop.
		support.setDropAction(TransferHandler.COPY);
		// COPY leaves the dragged item in the tree.
		return true;
	}

	@Override
	public boolean importData(TransferSupport support) {
		// Checking again here stops a drop from getting past the kind and count checks.
		if (!canImport(support)) {
			return false;
		}

		try {

			TreePath[] array = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			if (array.length != 1) {
				return false;
			}

			SeriesItemTreeNode selectedNode = (SeriesItemTreeNode) array[0].getLastPathComponent();

			ISeriesManager seriesManager = SubioPlatform.getInstance().getSeriesManager();
			// The node's ID is resolved in the currently selected series.
			ISeries selectedSeries = seriesManager.getSelectedElement();

			if (selectedNode.getKind() == Kind.MEASUREMENT_LIST || selectedNode.getKind() == Kind.VALUED_MEASUREMENT_LIST) {

				String id = selectedNode.getID();
				plugin.measurementList = selectedSeries.getMeasurementList(id);
				plugin.measurementListField.setText(plugin.measurementList.getName());

				// 選択中のsampleGroupと別のシリーズのものであれば、選択を解除する。
				if (plugin.sampleGroup != null && !plugin.measurementList.getSeries().equals(plugin.sampleGroup.getDataset().getSeries())) {
					// A list and a group from different series are never kept together. The old
					// group is dropped, and recalculate then only clears the plots until a
					// matching group arrives.
					plugin.sampleGroup = null;
					plugin.sampleGroupField.setText("");
				}

				plugin.recalculate();

			} else if (selectedNode.getKind() == Kind.SAMPLE_GROUP) {

				// A sample group node sits under its dataset node, whose ID finds the dataset that
				// owns the group.
				String datasetID = ((SeriesItemTreeNode) selectedNode.getParent()).getID();
				String sampleGroupID = selectedNode.getID();
				IDataset dataset = selectedSeries.getDataset(datasetID);
				plugin.sampleGroup = dataset.getSampleGroup(sampleGroupID);

				CompareToControlPlugin.logger.fine("sampleGroup.getName()=" + plugin.sampleGroup.getName());

				plugin.sampleGroupField.setText(plugin.sampleGroup.getName());

				// 選択中のmeasurementListと別のシリーズのものであれば、選択を解除する。
				if (plugin.measurementList != null && !plugin.sampleGroup.getDataset().getSeries().equals(plugin.measurementList.getSeries())) {
					// The same rule applies in reverse: a list from another series is cleared.
					plugin.measurementList = null;
					plugin.measurementListField.setText("");
				}

				plugin.recalculate();

			}

			return true;

		} catch (UnsupportedFlavorException ex) {
			CompareToControlPlugin.logger.log(Level.SEVERE, "UnsupportedFlavorException", ex);
		} catch (IOException ex) {
			CompareToControlPlugin.logger.log(Level.SEVERE, "IOException", ex);
		}

		// Reached only when reading the transfer data failed.
		return false;
	}

}
