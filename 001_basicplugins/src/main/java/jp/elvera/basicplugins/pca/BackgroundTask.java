package jp.elvera.basicplugins.pca;

import javax.swing.SwingWorker;

/**
 * Base worker whose default run only returns the result of runTask; updateProgress exposes the
 * protected setProgress.
 */
public class BackgroundTask extends SwingWorker {
    protected String runTask() {
        return null;
    }

    public void updateProgress(final int progress) {
        setProgress(progress);
    }

    @Override
    protected Object doInBackground() {
        return runTask();
    }
}
