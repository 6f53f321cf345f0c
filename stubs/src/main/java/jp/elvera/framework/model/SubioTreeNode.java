// Stand-in for the absent host API: a node of a cluster dendrogram.
package jp.elvera.framework.model;

import javax.swing.tree.DefaultMutableTreeNode;

/** A leaf names a gene or array; an inner node has an ID, a branch length and a display order. */
public class SubioTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private final float length;
	private float order;

	/** A leaf. */
	public SubioTreeNode(String name) {
		this(name, 0F, 0F);
	}

	/** An inner node; {@code length} is 1 minus the merge distance. */
	public SubioTreeNode(String id, float length, float order) {
		super(id);
		this.length = length;
		this.order = order;
	}

	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return getUserObject() + (isLeaf() ? "" : " (" + length + ")");
	}
}
