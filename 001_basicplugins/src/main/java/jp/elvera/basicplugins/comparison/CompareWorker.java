/*
 * Compares every sample group in the dataset against the single reference group chosen in the
 * parameter panel, running in the background through AnalysisWorker. The constructor copies all
 * parameters from the panel model up front, so later edits in the panel do not affect the running
 * job. AnalysisWorker reports progress, which is forwarded to the frame's progress bar. done()
 * then publishes the results to the frame and decides which save actions to enable.
 */
package jp.elvera.basicplugins.comparison;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

/**
 * <p>
 * This is the class to execute the one-to-all comparison asynchronously.
 * </p>
 */
final class CompareWorker extends AnalysisWorker {

	private final IMeasurementList measurementList;
	private final ISampleGroup[] sampleGroups;
	private final ISampleGroup[] referenceGroups;
	private final FilterAction filterAction;
	private final List<SampleMeasurementFilter> filterConditions;
	private final CorrectionMethod correctionMethod;

	final CompareOneToAllFrame frame;

	CompareWorker(CompareOneToAllFrame frame) {
		this.frame = frame;
		AnalysisParameters params = this.frame.parametersPanel.getModel();
		this.measurementList = params.getMeasurementList();
		this.sampleGroups = params.getDataset().getSampleGroups();
		// A one-element array: every group is compared to this one reference, which is what makes
		// the comparison one-to-all.
		this.referenceGroups = new ISampleGroup[] { params.getSampleGroup() };
		this.filterAction = params.getFilterType();
		this.filterConditions = params.getFilters();
		this.correctionMethod = params.getPValueType();

		// Prepare the sample signal calculators.
		setSignalCalculators(measurementList.getSeries().getSampleSignalMap(), //
				params.getStatisticalTestMethod());

		setFilters(params.isFoldChange(), //
				params.getFoldChangeThreshold(), //
				params.getFoldChangeMode(), //
				params.isStatisticalTest(), //
				this.correctionMethod, //
				params.getAlpha());

		// SwingWorker delivers property change events on the event thread, so the progress bar can
		// be updated directly here.
		addPropertyChangeListener(e -> {
			if ("progress".equals(e.getPropertyName())) {
				this.frame.progressBar.setValue((Integer) e.getNewValue());
			}
		});
	}

	@Override
	protected void done() {
		try {
			// Print the result in Result panel.
			frame.resultList = get();
			frame.resultTablePanel.setResults(frame.parametersPanel.getModel(), frame.resultList);
			// The overlaps model gets the gene counts and the number of comparisons with at least
			// one DEG; e.g. DEG counts 0, 3, 0, 7, 1 give 3.
			frame.overlapsPanel.getModel().setData(geneCounts, (int) frame.resultList.parallelStream()
					.filter(comp -> 0 < comp.getDegCount()).count());
			// Saving filter passing lists needs three things: caching enabled, at least one
			// filter, and at least one comparison with a filter passing gene.
			frame.saveFilterPassingListsAction.setEnabled(
					this.isCacheEnabled() && !filterConditions.isEmpty() && frame.resultList.parallelStream()
							.anyMatch(comp -> 0 < comp.getFpgCount()));
			frame.saveDEGListsAction.setEnabled(
					this.isCacheEnabled() && frame.resultList.parallelStream().anyMatch(comp -> 0 < comp.getDegCount()));
		} catch (InterruptedException e) {
			// An interruption leaves the panels cleared, with no new results; the finally block
			// still restores the UI.
			CompareOneToAllPlugin.logger.log(Level.INFO, "Catch InterruptedException.", e);
			return;
		} catch (ExecutionException e) {
			final Throwable cause = e.getCause();
			CompareOneToAllPlugin.logger.log(Level.WARNING, "Catch ExecutionException.", cause);
			// The cause is rethrown unchecked after logging; the finally block still hides the
			// progress bar and the mouse interceptor.
			throw new RuntimeException(cause);
		} finally {
			frame.progressBar.setVisible(false);
			// The limit notice is shown exactly when caching is off, whether the run succeeded or
			// not.
			frame.maxSampleGroupLabel.setVisible(!this.isCacheEnabled());
			FrameworkComponentUtilities.hideMouseInterceptor();
			CompareOneToAllPlugin.logger.fine(CompareOneToAllPlugin.title + " finished.");
		}
	}

	@Override
	protected String getAnalysisName() {
		return CompareOneToAllPlugin.title;
	}

	@Override
	protected int getTotalCount() {
		// The total used for progress is the number of sample groups in the dataset.
		return this.getSampleGroups().length;
	}

	@Override
	protected boolean isCacheEnabled() {
		// Caching follows the sample group limit; e.g. with a limit of 400, 400 groups allow it
		// and 401 do not.
		return frame.hasFewSampleGroups();
	}

	@Override
	protected CorrectionMethod getFdrMethod() {
		return this.correctionMethod;
	}

	@Override
	protected FilterAction getFilterMode() {
		return this.filterAction;
	}

	@Override
	protected List<SampleMeasurementFilter> getFilterConditions() {
		return filterConditions;
	}

	@Override
	protected IMeasurementList getMeasurementList() {
		return this.measurementList;
	}

	@Override
	protected ISampleGroup[] getSampleGroups() {
		return this.sampleGroups;
	}

	@Override
	protected ISampleGroup[] getCompareGroups() {
		return this.referenceGroups;
	}
}
