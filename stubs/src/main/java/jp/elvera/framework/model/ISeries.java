// Stand-in for the absent host API: a loaded series (samples, signals, lists and its item tree).
package jp.elvera.framework.model;

import jp.elvera.framework.event.MeasurementSelectionModel;

/**
 * A series: datasets of sample groups of samples, one signal map, an optional flag map, the
 * registered measurement lists and profiles, the shared measurement selection, and the item tree
 * whose root node has the series' ID. Model objects are looked up by ID and are the same instances
 * on every call.
 *
 * @param <M> type of the measurements
 */
public interface ISeries<M extends IMeasurement> extends IModel {

	/** Root of the item tree; its ID is the series' ID. */
	SeriesItemTreeNode<?> getRootNode();

	/** The measurement list selected in the host's tree, or null. */
	IMeasurementList getSelectedMeasurementList();

	/** The dataset selected in the host's tree, or null. */
	IDataset getSelectedDataset();

	/** The registered list with this ID, or null. */
	IMeasurementList getMeasurementList(String id);

	/** The dataset with this ID, or null. */
	IDataset getDataset(String id);

	/** The sample group with this ID in any dataset, or null. */
	ISampleGroup getSampleGroup(String id);

	/** The registered profile with this ID, or null. */
	IProfile getProfile(String id);

	ISampleSignalMap getSampleSignalMap();

	/** The sample flags, or null when the series has none. */
	ISampleFlagMap getSampleFlagMap();

	MeasurementSelectionModel getMeasurementSelectionModel();

	/** Registers {@code list} (giving it an ID if it has none) and adds its node under the folder. */
	void add(IMeasurementList list, SeriesItemTreeNode<?> parentFolder);

	/** Registers the cluster tree and adds its node under the folder. */
	void add(ClusteredTree tree, SeriesItemTreeNode<?> parentFolder);

	/**
	 * Creates folder {@code folderName} under the node named by {@code parentPath} (see
	 * {@link AbstractSeries#createPathString}) and registers the profiles in it.
	 */
	void add(IProfile[] profiles, String parentPath, String folderName);

	/** As {@link #add(IMeasurementList, SeriesItemTreeNode)}, without saving the tree. */
	void addWithoutSavingTreeNode(IMeasurementList list, SeriesItemTreeNode<?> parentFolder);

	/** Adds a new folder under {@code parentFolder}, without saving the tree. */
	void addWithoutSavingTreeNode(String folderName, SeriesItemTreeNode<?> parentFolder);

	/** Removes the node and its subtree; items left without a node leave the series. */
	void remove(SeriesItemTreeNode<?> node);

	/** Removes the profile and its nodes. */
	void remove(IProfile profile);

	/** Deletes every measurement list below (and at) {@code folder}; the folder nodes stay. */
	void removeExistingMeasurementLists(SeriesItemTreeNode<?> folder);

	/** Removes the list from the series and its nodes from the tree. */
	void delete(IMeasurementList list);

	/** Saves the item tree after changes made without saving. */
	void saveTreeNode();

	/** Starts (true) or ends (false) a batch of changes; views are notified once, at the end. */
	void setInContinuousChanging(boolean inContinuousChanging);
}
