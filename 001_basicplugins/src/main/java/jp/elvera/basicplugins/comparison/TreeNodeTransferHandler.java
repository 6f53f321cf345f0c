package jp.elvera.basicplugins.comparison;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.dnd.DnDUtils;

/**
 * Accepts a drop of exactly one tree node that the subclass accepts, and hands it to the subclass,
 * which sets the matching item of the parameter panel.
 */
@SuppressWarnings("serial")
abstract class TreeNodeTransferHandler extends TransferHandler {

    final ParameterPanel panel;

    TreeNodeTransferHandler(final ParameterPanel panel) {
        this.panel = panel;
    }

    /**
     * Called from canImport, which Swing calls repeatedly while a drag moves over the field, so it
     * should stay cheap.
     */
    abstract boolean accepts(SeriesItemTreeNode node);

    abstract void importNode(SeriesItemTreeNode node);

    @Override
    public boolean canImport(final TransferSupport support) {
        final SeriesItemTreeNode node = getDroppedNode(support);
        if (node == null || !accepts(node)) {
            return false;
        }
        // The ghost and COPY are set only for accepted nodes, so a refused drag shows no ghost.
        DnDUtils.showGhost(support);
        support.setDropAction(COPY);
        return true;
    }

    @Override
    public boolean importData(final TransferSupport support) {
        // Checks again, since Swing may call importData without a preceding canImport, and the
        // node is read anew.
        if (!canImport(support)) {
            return false;
        }
        importNode(getDroppedNode(support));
        return true;
    }

    /**
     * The single dragged node, or null for a paste, several nodes or unreadable transfer data.
     */
    private static SeriesItemTreeNode getDroppedNode(final TransferSupport support) {
        if (!support.isDrop()) {
            return null;
        }
        try {
            final TreePath[] paths = (TreePath[]) support.getTransferable().getTransferData(DnDUtils.TREE_PATH_ARRAY_FLAVOR);
            // A ClassCastException from either cast is not caught here; only flavor and I/O errors
            // are logged.
            return paths.length == 1 ? (SeriesItemTreeNode) paths[0].getLastPathComponent() : null;
        } catch (final UnsupportedFlavorException | IOException e) {
            ParameterPanel.LOGGER.log(Level.SEVERE, "Failed to read the dropped node", e);
            return null;
        }
    }
}
