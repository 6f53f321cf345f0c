/*
 * Runs the group comparison behind one preview entry and replaces the selected series' measurement
 * selection with the genes it yields. The constructor copies the preview panel's parameters,
 * result and DEG flag, then sets up the inherited signal calculators and filters from those
 * parameters. In the background, computeResults reuses the stored result when its DEG or
 * filter-passing file exists and otherwise runs the inherited computation. done then reads that
 * file into a measurement list and selects its IDs.
 */
package jp.elvera.basicplugins.comparison;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.stream.Collectors;

import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.framework.IIdentified;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.io.PersistentExternalizable;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

final class MeasurementSelectionWorker extends AnalysisWorker {
    private final AnalysisParameters parameters;
    private final GroupComparison result;
    /**
     * True picks the DEG file and false the filter-passing genes file, both here and in done.
     */
    private final boolean fromDeg;

    MeasurementSelectionWorker(final PreviewPanel previewPanel) {
        super();
        panel = previewPanel;
        parameters = panel.parameters;
        result = panel.result;
        fromDeg = panel.deg;

        setSignalCalculators(
                parameters.getMeasurementList().getSeries().getSampleSignalMap(),
                parameters.getStatisticalTestMethod());

        setFilters(
                parameters.isFoldChange(),
                parameters.getFoldChangeThreshold(),
                parameters.getFoldChangeMode(),
                parameters.isStatisticalTest(),
                parameters.getPValueType(),
                parameters.getAlpha());
    }

    @Override
    protected List<GroupComparison> computeResults() {
        final File file;
        if (fromDeg) {
            file = result.getDegFile();
        } else {
            file = result.getFpgFile();
        }
        // With no file, the inherited computation runs for the single pair given by
        // getSampleGroups and getCompareGroups. Otherwise the stored result is returned without
        // recomputing.
        if (file == null) {
            return super.computeResults();
        } else {
            return Collections.singletonList(result);
        }
    }

    @Override
    protected void done() {
        try {
            // get returns the list from doInBackground. Only its first entry is used, so the list
            // must not be empty.
            final List<GroupComparison> resultList = get();

            final IMeasurementList measurementList = new DefaultMeasurementList();
            final File file;
            if (fromDeg) {
                file = resultList.get(0).getDegFile();
            } else {
                file = resultList.get(0).getFpgFile();
            }

            PersistentExternalizable.deserialize(measurementList, file);

            final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
            // The IDs are collected into a set, so duplicates collapse, and the earlier selection
            // is replaced rather than extended.
            series.getMeasurementSelectionModel()
                    .replaceSelection(measurementList.parallelStream()
                            .map(IIdentified::getID)
                            .collect(Collectors.toSet()));
        } catch (InterruptedException e) {
            // An interruption is only logged, and the selection stays as it was.
            PreviewPanel.LOGGER.log(Level.INFO, "Catch InterruptedException.", e);
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            PreviewPanel.LOGGER.log(Level.WARNING, "Catch ExecutionException.", cause);
            // A failure in the background work is logged and then rethrown unchecked with the
            // original cause.
            throw new RuntimeException(cause);
        } finally {
            // This runs on every path, so the mouse interceptor is hidden even when the work
            // failed.
            FrameworkComponentUtilities.hideMouseInterceptor();
        }
    }

    @Override
    protected String getAnalysisName() {
        return panel.pluginName;
    }

    @Override
    protected int getTotalCount() {
        // A count of one matches the single-element group arrays below.
        return 1;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    protected CorrectionMethod getFdrMethod() {
        return parameters.getPValueType();
    }

    @Override
    protected FilterAction getFilterMode() {
        return parameters.getFilterType();
    }

    @Override
    protected List<SampleMeasurementFilter> getFilterConditions() {
        return parameters.getFilters();
    }

    @Override
    protected IMeasurementList getMeasurementList() {
        return parameters.getMeasurementList();
    }

    @Override
    protected ISampleGroup[] getSampleGroups() {
        // One-element arrays make the inherited computation compare exactly the result's group
        // against its reference group.
        return new ISampleGroup[] { result.getGroup() };
    }

    @Override
    protected ISampleGroup[] getCompareGroups() {
        return new ISampleGroup[] { result.getReferenceGroup() };
    }

    @Override
    protected List<GroupComparison> doInBackground() {
        // This delegates to computeResults, so the cached-file shortcut also applies to background
        // runs.
        return computeResults();
    }

    final PreviewPanel panel;
}
