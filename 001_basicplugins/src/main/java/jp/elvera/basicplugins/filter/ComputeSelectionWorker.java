package jp.elvera.basicplugins.filter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

/**
 * Classifies measurements against the owner's filter settings off the event thread, then on the
 * event thread installs the result as the owner's selection, refreshes the kept and removed counts
 * and runs the optional callback. Run and Preview create one worker per click and show the mouse
 * interceptor before starting it; done always hides it again.
 */
class ComputeSelectionWorker extends SwingWorker<MeasurementClassifier, Void> {

    final FilterPlugin owner;
    /** Run on the event thread after the new result is installed (Preview), or null. */
    Runnable onDone;
    ComputeSelectionWorker(FilterPlugin owner) {
        this.owner = owner;
    }

    ComputeSelectionWorker(FilterPlugin owner, Runnable onDone) {
        this(owner);
        this.onDone = onDone;
    }

    protected MeasurementClassifier computeSelection() {
        // A fresh classifier is built on each run, so a result already installed is never changed
        // while it is being read.
        MeasurementClassifier c = new MeasurementClassifier(this.owner.filterModel);
        c.classify();
        return c;
    }

    @Override
    protected void done() {
        FilterPlugin.logger.fine("done in");
        try {
            // get throws when the task was cancelled or failed, so the previous selection and
            // counts stay as they were in those cases.
            owner.selection = get();
            owner.updateCounts();
            if (onDone != null) {
                onDone.run();
            }
        } catch (CancellationException ex) {
            FilterPlugin.logger.log(Level.INFO, "Catch CancellationException.", ex);
        } catch (InterruptedException ex) {
            FilterPlugin.logger.log(Level.INFO, "Catch InterruptedException.", ex);
        } catch (ExecutionException ex) {
            Throwable t = ex.getCause();
            FilterPlugin.logger.log(Level.WARNING, "Catch ExecutionException.", t);
            // The failure is logged and then rethrown on the event thread; the finally block still
            // runs first.
            throw new RuntimeException(t);
        } finally {
            FrameworkComponentUtilities.hideMouseInterceptor();
        }
    }

    @Override
    protected MeasurementClassifier doInBackground() {
        return computeSelection();
    }

}
