// Stand-in for the absent host API: a dataset, in memory.
package jp.elvera.framework.model;

import java.util.ArrayList;
import java.util.List;

/** Gets its series when added to one ({@link DefaultSeries#addDataset}); groups may follow later. */
public class DefaultDataset implements IDataset {

	private final String id;
	private final String name;
	private final List<DefaultSampleGroup> groups = new ArrayList<>();
	private final List<IParameter> parameters = new ArrayList<>();
	private DefaultSeries series;

	public DefaultDataset(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** Appends the group (and its tree node, when the dataset is already in a series). */
	public void addSampleGroup(DefaultSampleGroup group) {
		groups.add(group);
		group.setDataset(this);
		if (series != null) {
			series.sampleGroupAdded(this, group);
		}
	}

	public void addParameter(IParameter parameter) {
		parameters.add(parameter);
	}

	void setSeries(DefaultSeries series) {
		this.series = series;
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
	public DefaultSeries getSeries() {
		return series;
	}

	@Override
	public ISampleGroup[] getSampleGroups() {
		return groups.toArray(new ISampleGroup[0]);
	}

	@Override
	public ISampleGroup getSampleGroup(String id) {
		for (ISampleGroup g : groups) {
			if (g.getID().equals(id)) {
				return g;
			}
		}
		return null;
	}

	@Override
	public IParameter[] getParameters() {
		return parameters.toArray(new IParameter[0]);
	}

	@Override
	public String toString() {
		return name;
	}
}
