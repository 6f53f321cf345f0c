/*
 * Copies a SwingWorker's bound "progress" property onto a JProgressBar;
 * BackgroundTask.updateProgress fires these events through setProgress, and events for other
 * property names are ignored.
 */
package jp.elvera.basicplugins.pca;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;

class ProgressBarBinder implements PropertyChangeListener {
    private final JProgressBar progressBar;

    ProgressBarBinder(final JProgressBar progressBar) {
        this.progressBar = progressBar;

        // Resets the bar when the binder is created, before any progress event arrives.
        this.progressBar.setValue(0);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if ("progress".equals(event.getPropertyName())) {
            final int progress = (Integer) event.getNewValue();
            progressBar.setValue(progress);
        }
    }
}
