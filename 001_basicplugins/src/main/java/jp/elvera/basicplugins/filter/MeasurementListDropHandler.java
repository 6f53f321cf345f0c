/*
 * Accepts a drop of exactly one measurement-list tree node onto the FilterPanel. It then sets the
 * model's measurement list to the matching list from the currently selected series. canImport
 * filters candidate drops and shows a ghost image. importData repeats that check through canImport
 * before it resolves the node ID.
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
import jp.elvera.framework.model.SeriesItemTreeNode.Kind;
import jp.elvera.framework.ui.dnd.DnDUtils;

class MeasurementListDropHandler extends TransferHandler {

  final FilterPanel panel;

  MeasurementListDropHandler(final FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public boolean canImport(TransferSupport support) {
    // Only real drops qualify, so clipboard pastes through this handler are refused.
    if (!support.isDrop()) {
      return false;
    }

    // このパネルでは複数のツリーノードをサポートしない
    try {
      TreePath[] paths = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
      // Empty and multi-node selections are both refused.
      if (paths.length != 1) {
        return false;
      }

      SeriesItemTreeNode sourceNode = (SeriesItemTreeNode) paths[0].getLastPathComponent();
      // Only plain and valued measurement lists are accepted, and any other node kind is rejected.
      if (sourceNode.getKind() != Kind.MEASUREMENT_LIST && sourceNode.getKind() != Kind.VALUED_MEASUREMENT_LIST) {
        return false;
      }
    } catch (final UnsupportedFlavorException e) {
      // If the data can't be read as tree paths, the drop is refused and the failure is logged as
      // severe.
      FilterPanel.logger.log(Level.SEVERE, "UnsupportedFlavorException", e);
      return false;
    } catch (final IOException e) {
      FilterPanel.logger.log(Level.SEVERE, "IOException", e);
      return false;
    }

    DnDUtils.showGhost(support);
    // Forces COPY as the drop action, whatever action the user's gesture requested.
    support.setDropAction(TransferHandler.COPY);
    return true;
  }

  @Override
  public boolean importData(TransferSupport support) {
    // ドロップされたものの解析。
    if (!canImport(support)) {
      return false;
    }

    try {
      TreePath[] paths = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
      if (paths.length != 1) {
        // 複数のノードは取り扱わない
        return false;
      }

      SeriesItemTreeNode sourceNode = (SeriesItemTreeNode) paths[0].getLastPathComponent();
      // The node's ID is resolved against whichever series is selected at the moment of the drop.
      ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
      panel.model.setMeasurementList(series.getMeasurementList(sourceNode.getID()));
      return true;
    } catch (final UnsupportedFlavorException e) {
      FilterPanel.logger.log(Level.SEVERE, "UnsupportedFlavorException", e);
    } catch (final IOException e) {
      FilterPanel.logger.log(Level.SEVERE, "IOException", e);
    }

    // Reached only after reading the transfer data has failed.
    return false;
  }

}
