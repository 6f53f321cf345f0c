/*
 * Runs the measurement filter off the event thread and hands the result to the plugin.
 * doInBackground builds and updates a MeasurementFilter from the plugin's model. done then runs on
 * the event thread, stores that filter as the plugin's selection, refreshes the counts and runs
 * the optional callback.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

class StatisticsWorker extends SwingWorker {

    /**
     * Optional, and run only after a result has been stored.
     */
    private final Runnable onDone;

    final FilterPlugin plugin;

    StatisticsWorker(final FilterPlugin p) {
        this(p, null);
    }

    StatisticsWorker(final FilterPlugin p, final Runnable onDone) {
        super();
        Objects.requireNonNull(p);
        plugin = p;
        this.onDone = onDone;
    }

    protected MeasurementFilter createResult() {
        var ret = new MeasurementFilter(plugin.model);
        ret.update();
        return ret;
    }

    @Override
    protected void done() {
        plugin.LOGGER.fine("done in");
        try {
            plugin.selection = (MeasurementFilter) get();
            plugin.updateCounts();
            if (onDone != null) {
                onDone.run();
            }
        } catch (CancellationException e) {
            plugin.LOGGER.log(Level.INFO, "Catch CancellationException.", e);
        } catch (InterruptedException e) {
            plugin.LOGGER.log(Level.INFO, "Catch InterruptedException.", e);
        } catch (ExecutionException e) {
            final var cause = e.getCause();
            plugin.LOGGER.log(Level.WARNING, "Catch ExecutionException.", cause);
            // The failure is rethrown on the event thread once finally has hidden the interceptor.
            throw new RuntimeException(cause);
        } finally {
            // Runs on every outcome, so input to the frame is unblocked even after a failure.
            FrameworkComponentUtilities.hideMouseInterceptor();
        }

    }

    @Override
    protected Object doInBackground() {
        return createResult();
    }

}
