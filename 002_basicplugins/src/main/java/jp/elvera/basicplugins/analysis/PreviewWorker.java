/*
 * Computes or reuses one comparison result for a PreviewPanel and selects its measurements. The
 * constructor copies the panel's parameters, result and deg flag, then passes sample signals, test
 * type and thresholds to the base class. collectResults reuses the panel's result when its file
 * for the chosen kind exists; otherwise it defers to the base-class computation, which this class
 * limits to one comparison between the result's two groups. done() then deserializes that file and
 * replaces the selection in the currently selected series.
 */
package jp.elvera.basicplugins.analysis;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.stream.Collectors;

import jp.elvera.basicplugins.correlation.SignalTarget;
import jp.elvera.framework.IIdentified;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.io.PersistentExternalizable;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

final class PreviewWorker extends AbstractPreviewWorker {
	
	final PreviewPanel owner;
	private final AnalysisParameters parameters;
	private final DegResult result;
	private final boolean deg;
	
	PreviewWorker(PreviewPanel panel) {
		super();
		owner = Objects.requireNonNull(panel);
		parameters = panel.parameters;
		result = panel.result;
		deg = panel.deg;
		// Sample signals come from the series of the parameters' measurement list.
		prepareSamples(parameters.getMeasurementList().getSeries().getSampleSignalMap(), parameters.getTestType());
		prepareParameters(parameters.isFoldChangeEnabled(), parameters.getFoldChange(), parameters.getDirection(), parameters.isPValueEnabled(), parameters.getSignificance(), parameters.getPValue());
	}
	
	@Override
	protected List<DegResult> collectResults() {
		File f;
		if (deg) {
			f = result.getDegFile();
		} else {
			f = result.getFilterFile();
		}
		if (null == f) return super.collectResults();
		return Collections.singletonList(result);
	}
	
	@Override
	protected void done() {
		try {
			// Get the result
			final List<DegResult> results = get();
			final IMeasurementList previewList = new DefaultMeasurementList();
			File f;
			if (deg) {
				f = results.get(0).getDegFile();
			} else {
				f = results.get(0).getFilterFile();
			}
			PersistentExternalizable.deserialize(previewList, f);
			final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
			series.getMeasurementSelectionModel().replaceSelection(previewList.parallelStream().map(IIdentified::getID).collect(Collectors.toSet()));
		} catch (InterruptedException e) {
			// Interruption is only logged; the selection stays unchanged.
			PreviewPanel.logger.log(Level.INFO, "Catch InterruptedException.", e);
		} catch (ExecutionException e) {
			final Throwable cause = e.getCause();
			// A background failure is logged and rethrown as a RuntimeException.
			PreviewPanel.logger.log(Level.WARNING, "Catch ExecutionException.", cause);
			throw new RuntimeException(cause);
		} finally {
			// Hides the interceptor that PreviewAction showed before starting this worker.
			FrameworkComponentUtilities.hideMouseInterceptor();
		}
	}

	@Override
	protected String getPluginName() {
		return owner.pluginName;
	}

	@Override
	protected int getComparisonCount() {
		// Preview always runs a single comparison of the result's two groups.
		return 1;
	}

	@Override
	protected boolean isCacheEnabled() {
		return true;
	}

	@Override
	protected SignalTarget getSignificance() {
		return parameters.getSignificance();
	}

	@Override
	protected AnalysisSettings getFilterSettings() {
		return parameters.getSettings();
	}

	@Override
	protected List<FilterCriterion> getFilters() {
		return parameters.getFilters();
	}

	@Override
	protected IMeasurementList getMeasurementList() {
		return parameters.getMeasurementList();
	}

	@Override
	protected ISampleGroup[] getSampleGroupsA() {
		// Side A is the result's own sample group and side B its comparison group, one each.
		return new ISampleGroup[] {result.getSampleGroup()};
	}

	@Override
	protected ISampleGroup[] getSampleGroupsB() {
		return new ISampleGroup[] {result.getComparisonGroup()};
	}

	@Override
	protected List<DegResult> doInBackground() {
		return collectResults();
	}
	
}
