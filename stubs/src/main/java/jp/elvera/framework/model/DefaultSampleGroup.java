// Stand-in for the absent host API: a sample group, in memory.
package jp.elvera.framework.model;

import java.util.ArrayList;
import java.util.List;

/** Gets its dataset when added to one ({@link DefaultDataset#addSampleGroup}). */
public class DefaultSampleGroup implements ISampleGroup {

	private final String id;
	private final String name;
	private final List<ISample> samples = new ArrayList<>();
	private DefaultDataset dataset;

	public DefaultSampleGroup(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public void addSample(ISample sample) {
		samples.add(sample);
	}

	void setDataset(DefaultDataset dataset) {
		this.dataset = dataset;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ISample[] getSamples() {
		return samples.toArray(new ISample[0]);
	}

	@Override
	public IDataset getDataset() {
		return dataset;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ISeries getSeries() {
		return dataset == null ? null : dataset.getSeries();
	}

	@Override
	public String toString() {
		return name;
	}
}
