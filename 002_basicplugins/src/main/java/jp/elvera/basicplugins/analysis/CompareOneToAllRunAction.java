/*
 * Run button that resets the shared StatisticsConfig to a busy state and starts a CompareWorker.
 * It disables both save actions, shows a zeroed progress bar, clears the result table and
 * overlaps, hides the sample-group-limit label and blocks mouse input. It then calls prepareRun
 * before execute, and CompareWorker.done undoes the busy state.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.event.ActionEvent;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

final class CompareOneToAllRunAction extends AbstractAction {

  final StatisticsConfig config;

  CompareOneToAllRunAction(StatisticsConfig config) {
    super("Run");
    Objects.requireNonNull(config);
    this.config = config;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Stream.<Action>of(this.config.saveFilterPassingListsAction, this.config.saveDEGListsAction)
        .forEach(action -> action.setEnabled(false));
    this.config.progressBar.setValue(0);
    this.config.progressBar.setVisible(true);
    this.config.resultTablePanel.clear();
    this.config.overlapsPanel.setEnabled(false);
    this.config.overlapsPanel.getModel().clear();
    this.config.maxSampleGroupLabel.setVisible(false);
    FrameworkComponentUtilities.showMouseInterceptor(this.config);
    this.config.plugin.prepareRun();
    CompareOneToAll.logger.fine("Compare One to All started.");
    // The worker copies its parameters from the config's model in its constructor, so later edits
    // do not affect this run.
    new CompareWorker(this.config).execute();
  }
}
