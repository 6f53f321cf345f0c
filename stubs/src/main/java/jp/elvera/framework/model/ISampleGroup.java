// Stand-in for the absent host API: a sample group of a dataset.
package jp.elvera.framework.model;

public interface ISampleGroup extends IModel, ISeriesElement {

	/** The samples in order. */
	ISample[] getSamples();

	IDataset getDataset();
}
