/*
 * Handles drag and drop of single series tree nodes onto a FoldChangePlugin's three fields: a
 * measurement list field and two sample group fields. canImport accepts a drop only when exactly
 * one tree path is dragged and, on those fields, its node kind matches. importData checks again,
 * resolves the node in the selected series, stores the result in the plugin and shows its name. It
 * then clears any other selection from a different series, so all three stay in one series, and
 * notifies the plugin.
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
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.dnd.DnDUtils;

/**
 * A class for drag and drop handling.
 *
 */
@SuppressWarnings("serial")
class SeriesTransferHandler extends TransferHandler {
	/**
	 * The handler reads and writes the plugin's fields directly.
	 */
	final FoldChangePlugin plugin;

	/**
	 * Constructor
	 * @param plugin the plugin of Fold Change Analysis
	 */
	SeriesTransferHandler(FoldChangePlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean canImport(TransferSupport info) {
		// Only real drops are accepted, not clipboard pastes.
		if (!info.isDrop()) {
			return false;
		}
		try {
			TreePath[] source = (TreePath[]) info.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			// Dragging several nodes at once is rejected.
			if (source.length != 1) {
				return false;
			}
			SeriesItemTreeNode sourceNode = (SeriesItemTreeNode) source[0].getLastPathComponent();
			if (info.getComponent() == this.plugin.measurementListField) {
				// The measurement list field accepts both plain and valued measurement lists.
				if ((sourceNode.getKind() != SeriesItemTreeNode.Kind.MEASUREMENT_LIST)
						&& (sourceNode.getKind() != SeriesItemTreeNode.Kind.VALUED_MEASUREMENT_LIST)) {
					return false;
				}
			}
			// Each group field accepts only sample group nodes.
			if (info.getComponent() == this.plugin.group1Field) {
				if (sourceNode.getKind() != SeriesItemTreeNode.Kind.SAMPLE_GROUP) {
					return false;
				}
			}
			if (info.getComponent() == this.plugin.group2Field) {
				if (sourceNode.getKind() != SeriesItemTreeNode.Kind.SAMPLE_GROUP) {
					return false;
				}
			}
		} catch (UnsupportedFlavorException e) {
			// If the transfer data cannot be read, the error is logged and the drop is refused.
			FoldChangePlugin.LOGGER.log(Level.SEVERE, "UnsupportedFlavorException", e);
			return false;
		} catch (IOException e) {
			FoldChangePlugin.LOGGER.log(Level.SEVERE, "IOException", e);
			return false;
		}

		DnDUtils.showGhost(info);
		// The action is forced to COPY, so the source tree keeps its node.
		info.setDropAction(TransferHandler.COPY);
		return true;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport info) {
		// canImport is run again here because importData can be called without it; this also
		// repeats the ghost and the drop action.
		if (!canImport(info)) {
			return false;
		}
		try {
			TreePath[] sources = (TreePath[]) info.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
			if (sources.length != 1) {
				return false;
			}
			SeriesItemTreeNode sourceNode = (SeriesItemTreeNode) sources[0].getLastPathComponent();
			SubioPlatform platform = SubioPlatform.getInstance();
			// Node IDs are looked up in the platform's currently selected series.
			ISeries series = platform.getSeriesManager().getSelectedElement();

			if (info.getComponent().equals(this.plugin.measurementListField)) {
				String measurementListID = sourceNode.getID();
				this.plugin.measurementList = series.getMeasurementList(measurementListID);
				this.plugin.measurementListField.setText(this.plugin.measurementList.getName());

				// Example: dropping a list from series S2 while group 1 comes from S1 clears group
				// 1 and blanks its field, while a group 2 from S2 is kept.
				if (this.plugin.group1 != null) {
					if (!this.plugin.measurementList.getSeries().equals(this.plugin.group1.getDataset().getSeries())) {
						this.plugin.group1 = null; //over written
						this.plugin.group1Field.setText("");
					}
				}

				if (this.plugin.group2 != null) {
					if (!this.plugin.measurementList.getSeries().equals(this.plugin.group2.getDataset().getSeries())) {
						this.plugin.group2 = null; //over written
						this.plugin.group2Field.setText("");
					}
				}

				// notifyChanged runs after all the mismatched selections are cleared, so it sees a
				// consistent state.
				this.plugin.notifyChanged();

			} else if (info.getComponent().equals(this.plugin.group1Field)) {
				// A sample group node's parent is its dataset node, whose ID picks the dataset;
				// the cast requires that parent to be a SeriesItemTreeNode.
				String datasetId = ((SeriesItemTreeNode) sourceNode.getParent()).getID();
				String sampleGroupId = sourceNode.getID();
				IDataset dataset = series.getDataset(datasetId);
				this.plugin.group1 = dataset.getSampleGroup(sampleGroupId);
				FoldChangePlugin.LOGGER.fine("sampleGroup1.getName()=" + this.plugin.group1.getName());
				this.plugin.group1Field.setText(this.plugin.group1.getName());

				// The new group is compared first with the measurement list and then with the
				// other group, and each one from another series is cleared.
				if (this.plugin.measurementList != null) {
					if (!this.plugin.group1.getDataset().getSeries().equals(this.plugin.measurementList.getSeries())) {
						this.plugin.measurementList = null; //over written
						this.plugin.measurementListField.setText("");
					}
				}

				if (this.plugin.group2 != null) {
					if (!this.plugin.group1.getDataset().getSeries().equals(this.plugin.group2.getDataset().getSeries())) {
						this.plugin.group2 = null; //over written
						this.plugin.group2Field.setText("");
					}
				}
				this.plugin.notifyChanged();

			} else if (info.getComponent().equals(this.plugin.group2Field)) {
				String datasetId = ((SeriesItemTreeNode) sourceNode.getParent()).getID();
				String sampleGroupId = sourceNode.getID();
				IDataset dataset = series.getDataset(datasetId);
				this.plugin.group2 = dataset.getSampleGroup(sampleGroupId);
				FoldChangePlugin.LOGGER.fine("sampleGroup2.getName()=" + this.plugin.group2.getName());
				this.plugin.group2Field.setText(this.plugin.group2.getName());
				if (this.plugin.measurementList != null) {
					if (!this.plugin.group2.getDataset().getSeries().equals(this.plugin.measurementList.getSeries())) {
						this.plugin.measurementList = null; //over written
						this.plugin.measurementListField.setText("");
					}
				}

				if (this.plugin.group1 != null) {
					if (!this.plugin.group2.getDataset().getSeries().equals(this.plugin.group1.getDataset().getSeries())) {
						this.plugin.group1 = null; //over written
						this.plugin.group1Field.setText("");
					}
				}

				this.plugin.notifyChanged();
			}
			// True after any handled drop, whichever field it landed on.
			return true;
		} catch (UnsupportedFlavorException e) {
			FoldChangePlugin.LOGGER.log(Level.SEVERE, "UnsupportedFlavorException", e);
		} catch (IOException e) {
			FoldChangePlugin.LOGGER.log(Level.SEVERE, "IOException", e);
		}
		// Reached only after a transfer-data failure.
		return false;
	}
}
