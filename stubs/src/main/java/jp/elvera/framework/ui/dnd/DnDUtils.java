// Stand-in for the absent host API: drag-and-drop helpers of the host's series tree.
package jp.elvera.framework.ui.dnd;

import java.awt.datatransfer.DataFlavor;

import javax.swing.TransferHandler.TransferSupport;
import javax.swing.tree.TreePath;

public final class DnDUtils {

	/** Flavor of drags from the series tree: a {@code TreePath[]} within this JVM. */
	public static final DataFlavor TREE_PATH_ARRAY_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + TreePath[].class.getName() + "\"", "Series tree paths");

	private DnDUtils() {
	}

	/** The host draws a drag image over the target; the stand-in shows none. */
	public static void showGhost(TransferSupport support) {
	}
}
