package jp.elvera.basicplugins.filter;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

/**
 * Base for the two Preview buttons: runs the filter again, then shows the target IDs in the
 * histograms and makes them the series' selection (when a series is selected).
 */
abstract class PreviewAction extends AbstractAction {

    final FilterPlugin owner;
    PreviewAction(FilterPlugin owner) {
        super("Preview");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The worker is stored so dispose can cancel it; the selection is set once it is done.
        this.owner.worker = new ComputeSelectionWorker(this.owner, () -> {
            Set<String> ids = this.getTargetMeasurementIDSet();
            this.owner.histogram.setSelectedIds(ids);
            MeasurementSelectionModel m = this.owner.getSelectionModel();
            if (m != null) {
                m.replaceSelection(ids);
            }
        });
        FrameworkComponentUtilities.showMouseInterceptor(this.owner.frame);
        this.owner.worker.execute();
    }

    abstract Set<String> getTargetMeasurementIDSet();

}
