// Stand-in for the absent host API: a node of a series' item tree.
package jp.elvera.framework.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the item tree: the item it shows (a list, dataset, sample group, profile, cluster tree,
 * or null for folders and the root), the item's ID, a name (also {@link #toString()}) and a kind.
 *
 * @param <T> type of the item
 */
public class SeriesItemTreeNode<T> extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/** What a node shows. */
	public enum Kind {
		SERIES, FOLDER, DATASET, SAMPLE_GROUP, MEASUREMENT_LIST, VALUED_MEASUREMENT_LIST, PROFILE, CLUSTERED_TREE
	}

	private final transient T item;
	private final String id;
	private final String name;
	private final Kind kind;

	public SeriesItemTreeNode(T item, String id, String name, Kind kind) {
		this.item = item;
		this.id = id;
		this.name = name;
		this.kind = kind;
		// Only the root, folders and datasets hold other items.
		setAllowsChildren(kind == Kind.SERIES || kind == Kind.FOLDER || kind == Kind.DATASET);
	}

	/** The model object shown, or null (root, folders). */
	public T getItem() {
		return item;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Kind getKind() {
		return kind;
	}

	public boolean isKindOfMeasurementList() {
		return kind == Kind.MEASUREMENT_LIST || kind == Kind.VALUED_MEASUREMENT_LIST;
	}

	public boolean isKindOfProfile() {
		return kind == Kind.PROFILE;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The item-tree nodes of {@code nodes} (e.g. {@code children()}), taken at once, so that callers
	 * may change the tree while they consume the stream.
	 */
	public static Stream<SeriesItemTreeNode<?>> stream(Enumeration<?> nodes) {
		List<SeriesItemTreeNode<?>> list = new ArrayList<>();
		while (nodes.hasMoreElements()) {
			Object node = nodes.nextElement();
			if (node instanceof SeriesItemTreeNode) {
				list.add((SeriesItemTreeNode<?>) node);
			}
		}
		return list.stream();
	}
}
