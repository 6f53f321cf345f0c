// Stand-in for the absent host API: a clustering result (gene and, optionally, array dendrograms).
package jp.elvera.framework.model;

/** Filled by the clustering plug-in and stored with {@code ISeries.add(ClusteredTree, folder)}. */
public class ClusteredTree {

	private SubioTreeNode measurementTreeNode;
	private SubioTreeNode sampleTreeNode;
	private boolean sample;
	private IDataset dataset;
	private String datasetId;
	private String measurementListId;
	private String name;

	public void setMeasurementTreeNode(SubioTreeNode node) {
		measurementTreeNode = node;
	}

	public void setSampleTreeNode(SubioTreeNode node) {
		sampleTreeNode = node;
	}

	/** True when the arrays were clustered too. */
	public void setSample(boolean sample) {
		this.sample = sample;
	}

	public void setDataset(IDataset dataset) {
		this.dataset = dataset;
	}

	public void setDatasetID(String datasetId) {
		this.datasetId = datasetId;
	}

	public void setMeasurementListID(String measurementListId) {
		this.measurementListId = measurementListId;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name of its node in the series tree. */
	public String getName() {
		return name;
	}

	/** What the host's tree shows as the node's tooltip. */
	@Override
	public String toString() {
		return name + " [dataset " + (dataset == null ? datasetId : dataset.getName()) + ", list " + measurementListId
				+ ", " + (measurementTreeNode == null ? 0 : measurementTreeNode.getLeafCount()) + " measurements"
				+ (sample && sampleTreeNode != null ? ", " + sampleTreeNode.getLeafCount() + " samples" : "") + "]";
	}
}
