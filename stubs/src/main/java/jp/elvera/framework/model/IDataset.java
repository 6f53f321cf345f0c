// Stand-in for the absent host API: a dataset, an ordered grouping of samples.
package jp.elvera.framework.model;

public interface IDataset extends IModel, ISeriesElement {

	/** The groups in order; the same instances on every call. */
	ISampleGroup[] getSampleGroups();

	/** The group with this ID, or null. */
	ISampleGroup getSampleGroup(String id);

	/** The sample parameters (may be empty). */
	IParameter[] getParameters();
}
