/*
 * Runs a one-to-all comparison in the background and publishes the results into the
 * StatisticsConfig that launched it. The constructor copies the measurement list, the dataset's
 * sample groups, the single chosen group, the filters and the test criteria, and hands signals and
 * criteria to the base class. A listener forwards progress to the progress bar. done() fills the
 * result table and overlaps panel, enables the save actions that apply, and in every case clears
 * the busy state.
 */
package jp.elvera.basicplugins.analysis;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import jp.elvera.basicplugins.correlation.SignalTarget;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

final class CompareWorker extends AbstractCompareWorker {

  private final IMeasurementList measurementList;
  private final ISampleGroup[] sampleGroups;
  private final ISampleGroup[] selectedSampleGroups;
  private final FilterSettings filterSettings;
  private final List<ResultFilter> resultFilters;
  private final SignalTarget significance;

  final StatisticsConfig owner;

  /**
   * Runs on the caller's thread, which is the Run action, and reads the parameter model only here.
   */
  CompareWorker(StatisticsConfig owner) {
    super();
    Objects.requireNonNull(owner);
    this.owner = owner;
    CompareParametersModel model = owner.parametersPanel.getModel();
    this.measurementList = model.getMeasurementList();
    this.sampleGroups = model.getDataset().getSampleGroups();
    // The selected array always holds exactly one group, the model's sample group, while
    // sampleGroups holds every group of the dataset.
    this.selectedSampleGroups = new ISampleGroup[]{model.getSampleGroup()};
    this.filterSettings = model.getSettings();
    this.resultFilters = model.getFilters();
    this.significance = model.getSignificance();
    super.setSampleSignals(
        this.measurementList.getSeries().getSampleSignalMap(), model.getTestType());
    super.setCriteria(model.isFoldChangeEnabled(), model.getFoldChange(), model.getDirection(),
        model.isPValueEnabled(), this.significance, model.getPValue());
    // SwingWorker delivers property changes on the event dispatch thread, so the progress bar can
    // be updated directly.
    super.addPropertyChangeListener(e -> {
      if ("progress".equals(e.getPropertyName())) {
        owner.progressBar.setValue((Integer) e.getNewValue());
      }
    });
  }

  @Override
  protected void done() {
    try {
      // get() returns the background result. The unchecked cast stores it as the config's result
      // list, which the table, the overlap count and the save checks below read.
      this.owner.resultList = (List) this.get();
      this.owner.resultTablePanel.setResults(
          this.owner.parametersPanel.getModel(), this.owner.resultList);
      // Overlaps receive the base class's comparisonData and the number of results with at least
      // one DEG.
      this.owner.overlapsPanel.getModel().update(
          super.comparisonData,
          (int) this.owner.resultList.parallelStream()
              .filter(result -> 0 < result.getDegCount()).count());
      // Saving filter-passing lists needs caching to be enabled, at least one result filter, and a
      // result with a passing count above zero.
      this.owner.saveFilterPassingListsAction.setEnabled(
          this.isCacheEnabled()
              && !this.resultFilters.isEmpty()
              && this.owner.resultList.parallelStream()
              .anyMatch(result -> 0 < result.getFilterPassingCount()));
      // Saving DEG lists needs caching and at least one result with a DEG.
      this.owner.saveDEGListsAction.setEnabled(
          this.isCacheEnabled()
              && this.owner.resultList.parallelStream()
              .anyMatch(result -> 0 < result.getDegCount()));
    } catch (InterruptedException e) {
      // An interruption is only logged. No results are shown, and the finally block still resets
      // the UI.
      CompareOneToAll.logger.log(Level.INFO, "Catch InterruptedException.", e);
    } catch (ExecutionException e) {
      // The worker's failure is logged and rethrown wrapped. The finally block runs before the
      // exception leaves done().
      Throwable cause = e.getCause();
      CompareOneToAll.logger.log(Level.WARNING, "Catch ExecutionException.", cause);
      throw new RuntimeException(cause);
    } finally {
      this.owner.progressBar.setVisible(false);
      // The label appears exactly when the group count exceeds the cache limit, which is also when
      // both save actions stay off.
      this.owner.maxSampleGroupLabel.setVisible(!this.isCacheEnabled());
      FrameworkComponentUtilities.hideMouseInterceptor();
      CompareOneToAll.logger.fine("Compare One to All finished.");
    }
  }

  @Override
  protected String getTitle() {
    return "Compare One to All";
  }

  @Override
  protected int getSampleGroupCount() {
    // Counts every dataset group, not only the selected one.
    return this.getSampleGroups().length;
  }

  @Override
  protected boolean isCacheEnabled() {
    // Caching depends on the owner's sample-group limit.
    return this.owner.isWithinSampleGroupLimit();
  }

  @Override
  protected SignalTarget getSignificance() {
    return this.significance;
  }

  @Override
  protected FilterSettings getFilterSettings() {
    return this.filterSettings;
  }

  @Override
  protected List<ResultFilter> getResultFilters() {
    return this.resultFilters;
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
  protected ISampleGroup[] getSelectedSampleGroups() {
    return this.selectedSampleGroups;
  }
}
