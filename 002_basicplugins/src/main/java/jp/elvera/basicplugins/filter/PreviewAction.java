/*
 * Runs a preview in the background. The StatisticsWorker is stored on the owner so that dispose
 * can cancel it, and a mouse interceptor is shown over the frame before it starts. The Runnable
 * given to the worker highlights the subclass's ID set in the histograms and, when a series is
 * selected, replaces its measurement selection with that set.
 */
package jp.elvera.basicplugins.filter;

import java.awt.event.ActionEvent;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;

import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

abstract class PreviewAction extends AbstractAction {
  final FilterPlugin owner;

  PreviewAction(final FilterPlugin owner) {
    super("Preview");
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    owner.previewTask = new StatisticsWorker(owner, () -> {
      final Set<String> target = getTargetMeasurementIDSet();
      owner.histogramList.setSelectedKeys(target);
      final MeasurementSelectionModel model = owner.getSelectionModel();
      if (model != null) {
        model.replaceSelection(target);
      }
    });
    FrameworkComponentUtilities.showMouseInterceptor(owner.frame);
    owner.previewTask.execute();
  }

  abstract Set<String> getTargetMeasurementIDSet();
}
