/*
 * Records the outcome of comparing sampleGroup against comparisonGroup: a serialized list of
 * filter-passing measurements and a serialized list of DEG measurements, each with a label and a
 * count, plus a correlation value. PreviewWorker and ListSaveWorker choose degFile or filterFile
 * according to their deg flag. ListSaveWorker skips a comparison whose matching count is zero.
 */
package jp.elvera.basicplugins.analysis;

import java.io.File;
import java.util.Objects;

import jp.elvera.framework.model.ISampleGroup;

final class DegResult {
	
	private final ISampleGroup sampleGroup;
	private final ISampleGroup comparisonGroup;
	/**
	 * A null file here, or in degFile for DEG mode, makes PreviewWorker.collectResults fall back
	 * to the base-class computation instead of reusing this result.
	 */
	private final File filterFile;
	private final String label;
	private final int filterCount;
	private final float correlation;
	private final File degFile;
	private final String degLabel;
	private final int degCount;
	
	/**
	 * worker must be non-null but is not kept.
	 */
	public DegResult(final AbstractPreviewWorker worker, final ISampleGroup sampleGroup, final ISampleGroup comparisonGroup, final File filterFile, final String label, final int filterCount, final float correlation, final File degFile, final String degLabel, final int degCount) {
		super();
		Objects.requireNonNull(worker);
		this.sampleGroup = sampleGroup;
		this.comparisonGroup = comparisonGroup;
		this.filterFile = filterFile;
		this.label = label;
		this.filterCount = filterCount;
		this.correlation = correlation;
		this.degFile = degFile;
		this.degLabel = degLabel;
		this.degCount = degCount;
	}
	
	public ISampleGroup getSampleGroup() {
		return sampleGroup;
	}
	
	public ISampleGroup getComparisonGroup() {
		return comparisonGroup;
	}
	
	public File getFilterFile() {
		return filterFile;
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getFilterCount() {
		return filterCount;
	}
	
	public float getCorrelation() {
		return correlation;
	}
	
	public File getDegFile() {
		return degFile;
	}
	
	public String getDegLabel() {
		return degLabel;
	}
	
	public int getDegCount() {
		return degCount;
	}
	
}
