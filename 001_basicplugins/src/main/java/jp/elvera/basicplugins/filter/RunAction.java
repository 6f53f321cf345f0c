package jp.elvera.basicplugins.filter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

/**
 * Run button: reclassifies in the background and updates only the counts, leaving the histogram
 * selection and the series selection unchanged.
 */
class RunAction extends AbstractAction {

    final FilterPlugin owner;
    RunAction(FilterPlugin owner) {
        super("Run");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Stored so that dispose can cancel it; the interceptor is hidden in done.
        this.owner.worker = new ComputeSelectionWorker(this.owner);

        FrameworkComponentUtilities.showMouseInterceptor(this.owner.frame);
        this.owner.worker.execute();
    }

}
