// Stand-in for the absent host API: base of series, with the tree-path strings of the item tree.
package jp.elvera.framework.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * A path string names an item-tree node by the names along its path from the root, joined by
 * {@code '/'}; a {@code '/'} or {@code '\'} inside a name is escaped with {@code '\'}.
 *
 * @param <M> type of the measurements
 */
public abstract class AbstractSeries<M extends IMeasurement> implements ISeries<M> {

	/** The path string of {@code path} (whose first component is the root), e.g. {@code "Series/Folder"}. */
	public static String createPathString(TreePath path) {
		StringBuilder text = new StringBuilder();
		for (Object component : path.getPath()) {
			if (text.length() > 0) {
				text.append('/');
			}
			text.append(String.valueOf(component).replace("\\", "\\\\").replace("/", "\\/"));
		}
		return text.toString();
	}

	/**
	 * The node that {@code pathString} names in this series' tree (the first name denotes the root;
	 * among equally named children the first counts).
	 *
	 * @throws IllegalArgumentException when no such node exists
	 */
	protected SeriesItemTreeNode<?> findNode(String pathString) {
		List<String> names = splitPath(pathString);
		SeriesItemTreeNode<?> node = getRootNode();
		if (names.isEmpty() || !names.get(0).equals(node.getName())) {
			throw new IllegalArgumentException("Path does not start at the root of series " + getName() + ": " + pathString);
		}
		for (String name : names.subList(1, names.size())) {
			node = SeriesItemTreeNode.stream(node.children()).filter(child -> child.getName().equals(name)).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("No item " + name + " in path " + pathString));
		}
		return node;
	}

	private static List<String> splitPath(String pathString) {
		List<String> names = new ArrayList<>();
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < pathString.length(); i++) {
			char c = pathString.charAt(i);
			if (c == '\\' && i + 1 < pathString.length()) {
				name.append(pathString.charAt(++i));
			} else if (c == '/') {
				names.add(name.toString());
				name.setLength(0);
			} else {
				name.append(c);
			}
		}
		names.add(name.toString());
		return names;
	}
}
