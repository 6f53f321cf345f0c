// Stand-in for the absent host API: an in-memory series with its item tree.
package jp.elvera.framework.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.model.SeriesItemTreeNode.Kind;

/**
 * A series held in memory. Build it in code (constructor, {@link #addDataset}, {@code add(list,
 * getRootNode())}) or read it with {@code jp.elvera.framework.host.SeriesFileReader}.
 * <p>
 * The item tree starts with the root (the series); {@link #addDataset} adds dataset nodes with
 * their sample-group children, and the {@code ISeries} edits add, remove and delete lists,
 * folders, profiles and cluster trees. A {@link DefaultTreeModel} over the tree tells views about
 * changes: at once for saving edits, on {@link #saveTreeNode()} for the {@code ...WithoutSaving...}
 * ones, and once at the end of a batch ({@link #setInContinuousChanging}). An item whose last node
 * leaves the tree leaves the series. Tree edits belong on the event dispatch thread while a view
 * shows the tree.
 */
public class DefaultSeries extends AbstractSeries<IMeasurement> {

	private final String id;
	private final String name;
	private final ISampleSignalMap signalMap;
	private final ISampleFlagMap flagMap;
	private final MeasurementSelectionModel selectionModel = new MeasurementSelectionModel();
	private final SeriesItemTreeNode<DefaultSeries> root;
	private final DefaultTreeModel treeModel;

	private final Map<String, DefaultDataset> datasets = new LinkedHashMap<>();
	private final Map<String, IMeasurementList> lists = new LinkedHashMap<>();
	private final Map<String, IProfile> profiles = new LinkedHashMap<>();
	private final Map<String, ClusteredTree> clusteredTrees = new LinkedHashMap<>();
	private int nextId = 1;

	/** Parents whose children changed since views were last told. */
	private final Set<TreeNode> changedParents = new LinkedHashSet<>();
	private boolean inContinuousChanging;

	private IMeasurementList selectedList;
	private IDataset selectedDataset;
	private ISampleGroup selectedGroup;

	/**
	 * @param signalMap the signals
	 * @param flagMap the sample flags, or null for none
	 */
	public DefaultSeries(String id, String name, ISampleSignalMap signalMap, ISampleFlagMap flagMap) {
		this.id = id;
		this.name = name;
		this.signalMap = signalMap;
		this.flagMap = flagMap;
		this.root = new SeriesItemTreeNode<>(this, id, name, Kind.SERIES);
		this.treeModel = new DefaultTreeModel(root, true);
	}

	// ---- building and host side ----

	/** Adds the dataset, and its node with one child per sample group, under the root. */
	public void addDataset(DefaultDataset dataset) {
		datasets.put(dataset.getID(), dataset);
		dataset.setSeries(this);
		SeriesItemTreeNode<IDataset> node = new SeriesItemTreeNode<>(dataset, dataset.getID(), dataset.getName(), Kind.DATASET);
		for (ISampleGroup group : dataset.getSampleGroups()) {
			node.add(groupNode(group));
		}
		insert(node, root);
		publishUnlessBatch();
	}

	void sampleGroupAdded(DefaultDataset dataset, ISampleGroup group) {
		for (SeriesItemTreeNode<?> node : nodesOf(dataset)) {
			insert(groupNode(group), node);
		}
		publishUnlessBatch();
	}

	private static SeriesItemTreeNode<ISampleGroup> groupNode(ISampleGroup group) {
		return new SeriesItemTreeNode<>(group, group.getID(), group.getName(), Kind.SAMPLE_GROUP);
	}

	/** The registered lists in order of registration. */
	public List<IMeasurementList> getMeasurementLists() {
		return new ArrayList<>(lists.values());
	}

	/** The model views of the item tree listen to. */
	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public void setSelectedMeasurementList(IMeasurementList list) {
		selectedList = list;
	}

	public void setSelectedDataset(IDataset dataset) {
		selectedDataset = dataset;
	}

	public void setSelectedSampleGroup(ISampleGroup group) {
		selectedGroup = group;
	}

	/** The sample group selected in the host's tree, or null. */
	public ISampleGroup getSelectedSampleGroup() {
		return selectedGroup;
	}

	// ---- ISeries: lookups ----

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public SeriesItemTreeNode<?> getRootNode() {
		return root;
	}

	@Override
	public IMeasurementList getSelectedMeasurementList() {
		return selectedList;
	}

	@Override
	public IDataset getSelectedDataset() {
		return selectedDataset;
	}

	@Override
	public IMeasurementList getMeasurementList(String id) {
		return lists.get(id);
	}

	@Override
	public IDataset getDataset(String id) {
		return datasets.get(id);
	}

	@Override
	public ISampleGroup getSampleGroup(String id) {
		for (IDataset dataset : datasets.values()) {
			ISampleGroup group = dataset.getSampleGroup(id);
			if (group != null) {
				return group;
			}
		}
		return null;
	}

	@Override
	public IProfile getProfile(String id) {
		return profiles.get(id);
	}

	@Override
	public ISampleSignalMap getSampleSignalMap() {
		return signalMap;
	}

	@Override
	public ISampleFlagMap getSampleFlagMap() {
		return flagMap;
	}

	@Override
	public MeasurementSelectionModel getMeasurementSelectionModel() {
		return selectionModel;
	}

	// ---- ISeries: tree edits ----

	@Override
	public void add(IMeasurementList list, SeriesItemTreeNode<?> parentFolder) {
		addWithoutSavingTreeNode(list, parentFolder);
		saveTreeNode();
	}

	@Override
	public void add(ClusteredTree tree, SeriesItemTreeNode<?> parentFolder) {
		String treeId = newId("CT", clusteredTrees.keySet());
		insert(new SeriesItemTreeNode<>(tree, treeId, tree.getName(), Kind.CLUSTERED_TREE), parentFolder);
		clusteredTrees.put(treeId, tree);
		saveTreeNode();
	}

	@Override
	public void add(IProfile[] newProfiles, String parentPath, String folderName) {
		SeriesItemTreeNode<?> parent = findNode(parentPath);
		SeriesItemTreeNode<?> folder = new SeriesItemTreeNode<>(null, newId("FD", Collections.emptySet()), folderName, Kind.FOLDER);
		for (IProfile profile : newProfiles) {
			String profileId = profile.getID();
			if (profileId == null || (profiles.containsKey(profileId) && profiles.get(profileId) != profile)) {
				profileId = newId("PR", profiles.keySet());
				((DefaultProfile) profile).setID(profileId);
			}
			profiles.put(profileId, profile);
			folder.add(new SeriesItemTreeNode<>(profile, profileId, profile.getName(), Kind.PROFILE));
		}
		insert(folder, parent);
		saveTreeNode();
	}

	@Override
	public void addWithoutSavingTreeNode(IMeasurementList list, SeriesItemTreeNode<?> parentFolder) {
		checkParent(parentFolder);
		String listId = list.getID();
		if (listId == null || (lists.containsKey(listId) && lists.get(listId) != list)) {
			listId = newId("ML", lists.keySet());
			((DefaultMeasurementList) list).setID(listId);
		}
		if (list instanceof DefaultMeasurementList) {
			((DefaultMeasurementList) list).setSeries(this);
		}
		lists.put(listId, list);
		Kind kind = !list.isEmpty() && !list.iterator().next().isEmpty() ? Kind.VALUED_MEASUREMENT_LIST : Kind.MEASUREMENT_LIST;
		insert(new SeriesItemTreeNode<>(list, listId, list.getName(), kind), parentFolder);
	}

	@Override
	public void addWithoutSavingTreeNode(String folderName, SeriesItemTreeNode<?> parentFolder) {
		insert(new SeriesItemTreeNode<>(null, newId("FD", Collections.emptySet()), folderName, Kind.FOLDER), parentFolder);
	}

	@Override
	public void remove(SeriesItemTreeNode<?> node) {
		if (node == root) {
			throw new IllegalArgumentException("The root of the series cannot be removed");
		}
		checkInTree(node);
		detach(node);
		publishUnlessBatch();
	}

	@Override
	public void remove(IProfile profile) {
		unregister(profile);
		nodesOf(profile).forEach(this::detach);
		publishUnlessBatch();
	}

	@Override
	public void removeExistingMeasurementLists(SeriesItemTreeNode<?> folder) {
		checkInTree(folder);
		SeriesItemTreeNode.stream(folder.breadthFirstEnumeration()).filter(SeriesItemTreeNode::isKindOfMeasurementList)
				.forEach(node -> delete((IMeasurementList) node.getItem()));
	}

	@Override
	public void delete(IMeasurementList list) {
		unregister(list);
		nodesOf(list).forEach(this::detach);
		publishUnlessBatch();
	}

	/** Tells the views about the changes made without saving (at the end of a running batch). */
	@Override
	public void saveTreeNode() {
		publishUnlessBatch();
	}

	@Override
	public void setInContinuousChanging(boolean inContinuousChanging) {
		this.inContinuousChanging = inContinuousChanging;
		publishUnlessBatch();
	}

	// ---- internals ----

	private String newId(String prefix, Set<String> taken) {
		String next;
		do {
			next = prefix + nextId++;
		} while (taken.contains(next));
		return next;
	}

	private void checkInTree(SeriesItemTreeNode<?> node) {
		if (node == null || node.getRoot() != root) {
			throw new IllegalArgumentException("Not a node of series " + name + ": " + node);
		}
	}

	private void checkParent(SeriesItemTreeNode<?> parent) {
		checkInTree(parent);
		if (!parent.getAllowsChildren()) {
			throw new IllegalArgumentException("Item " + parent + " (" + parent.getKind() + ") cannot hold other items");
		}
	}

	private void insert(SeriesItemTreeNode<?> node, SeriesItemTreeNode<?> parent) {
		checkParent(parent);
		parent.add(node);
		changedParents.add(parent);
	}

	/** Takes the node out of the tree; items that no longer have a node leave the series. */
	private void detach(SeriesItemTreeNode<?> node) {
		TreeNode parent = node.getParent();
		if (parent == null) {
			return;
		}
		node.removeFromParent();
		changedParents.add(parent);
		SeriesItemTreeNode.stream(node.breadthFirstEnumeration()).map(SeriesItemTreeNode::getItem)
				.filter(item -> item != null && nodesOf(item).isEmpty()).forEach(this::unregister);
	}

	private void unregister(Object item) {
		lists.values().remove(item);
		profiles.values().remove(item);
		clusteredTrees.values().remove(item);
		if (item instanceof IDataset && datasets.values().remove(item)) {
			if (selectedDataset == item) {
				selectedDataset = null;
			}
			if (selectedGroup != null && selectedGroup.getDataset() == item) {
				selectedGroup = null;
			}
		}
		if (selectedList == item) {
			selectedList = null;
		}
	}

	/** The nodes of the tree that show {@code item} (none for null). */
	private List<SeriesItemTreeNode<?>> nodesOf(Object item) {
		List<SeriesItemTreeNode<?>> nodes = new ArrayList<>();
		if (item == null) {
			return nodes;
		}
		for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
			SeriesItemTreeNode<?> node = (SeriesItemTreeNode<?>) e.nextElement();
			if (node.getItem() == item) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/** Tells the views, unless a batch runs: one structure change per topmost changed parent still in the tree. */
	private void publishUnlessBatch() {
		if (inContinuousChanging) {
			return;
		}
		List<TreeNode> changed = new ArrayList<>(changedParents);
		changedParents.clear();
		for (TreeNode parent : changed) {
			if (isInTree(parent) && !hasChangedAncestor(parent, changed)) {
				treeModel.nodeStructureChanged(parent);
			}
		}
	}

	private boolean isInTree(TreeNode node) {
		while (node.getParent() != null) {
			node = node.getParent();
		}
		return node == root;
	}

	private static boolean hasChangedAncestor(TreeNode node, List<TreeNode> changed) {
		for (TreeNode p = node.getParent(); p != null; p = p.getParent()) {
			if (changed.contains(p)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
