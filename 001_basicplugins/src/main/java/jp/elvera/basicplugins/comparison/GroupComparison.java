/*
 * An immutable record of one pairwise comparison: the two groups, the names and sizes of the
 * filter-passing and DEG lists, their cache files, and the correlation of the group means.
 */
package jp.elvera.basicplugins.comparison;

import java.io.File;

import jp.elvera.framework.model.ISampleGroup;

final class GroupComparison {

	private final ISampleGroup group;
	private final ISampleGroup referenceGroup;
	/**
	 * Null when the analysis ran with caching off. ImportWorker reads saved lists back from this
	 * file and from degFile.
	 */
	private final File fpgFile;
	private final String fpgName;
	private final int fpgCount;
	/**
	 * NaN when the analysis had a single reference group or too few usable measurements.
	 */
	private final float correlation;
	private final File degFile;
	private final String degName;
	private final int degCount;

	public GroupComparison(final AnalysisWorker analysisWorker, ISampleGroup group, ISampleGroup referenceGroup, File fpgFile, String fpgName, int fpgCount, float correlation, File degFile, String degName, int degCount) {
		this.group = group;
		this.referenceGroup = referenceGroup;
		this.fpgFile = fpgFile;
		this.fpgName = fpgName;
		this.fpgCount = fpgCount;
		this.correlation = correlation;
		this.degFile = degFile;
		this.degName = degName;
		this.degCount = degCount;
	}

	public ISampleGroup getGroup() {
		return group;
	}

	public ISampleGroup getReferenceGroup() {
		return referenceGroup;
	}

	public File getFpgFile() {
		return fpgFile;
	}

	public String getFpgName() {
		return fpgName;
	}

	public int getFpgCount() {
		return fpgCount;
	}

	public float getCorrelation() {
		return correlation;
	}

	public File getDegFile() {
		return degFile;
	}

	public String getDegName() {
		return degName;
	}

	public int getDegCount() {
		return degCount;
	}
}
