/*
 * Builds a cluster tree in the background and then lets the user save it into the series.
 * RunClusteringListener prepares the input and starts the worker. runTask builds a ClusteredTree
 * with the listener's chosen metric and keeps it in a field. done() then reports any failure in
 * the plugin's status label, restores the controls the listener disabled and, unless the run was
 * cancelled, asks where in the series the tree should be stored. All UI state is reached through
 * the plugin held by the listener, and dispose() may null those component fields while the task is
 * still running.
 */
package jp.elvera.basicplugins.pca;

import java.util.List;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import jp.elvera.basicplugins.sampleselect.clustering.ClusterTreeBuilder;
import jp.elvera.basicplugins.sampleselect.clustering.ClusteringInput;
import jp.elvera.framework.model.ClusteredTree;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.TreeChooser;

class ClusteringWorker extends BackgroundTask {
    // constructor
    ClusteringWorker(RunClusteringListener listener, ClusteringInput input, List measurements) {
        super();
        this.listener = listener;
        this.input = input;
        this.measurements = measurements;
    }

    // methods for interface.
    @Override
    public Object doInBackground() {
        // The clustering itself runs inside runTask; the value returned is always null.
        return runTask();
    }

    @Override
    public String runTask() {
        // Set before the build so that the Cancel button cancels this worker instead of closing
        // the window; done() clears it again.
        listener.plugin.running = true;
        ClusterTreeBuilder builder = new ClusterTreeBuilder(
            input,
            listener.metric,
            true,
            this);
        // Cleared first so that, if buildTree throws, done() finds no tree and skips the save
        // dialog.
        tree = null;
        TreeClusteringPlugin.LOGGER.fine("do Clustering");
        tree = builder.buildTree();
        return null;
    }

    @Override
    public void done() {
        // get() is called only to surface a failure from runTask; a cancelled run skips it and
        // goes straight to restoring the controls.
        if(!isCancelled()) try{
            get();
        } catch(Throwable th) {
            if(th instanceof OutOfMemoryError || th.getCause() instanceof OutOfMemoryError) {
                // Rough memory estimate in MB from the measurement count, using integer division:
                // 20,500 measurements give 20*20*32/8 = 1600.
                long size = measurements.size()/1000*(measurements.size()/1000)*32/8;
                listener.plugin.progressBar.setVisible(false);
                listener.plugin.statusLabel.setText("<html>Cannot process clustering due to shortage of Memory. <br>It requires "+size+"MB.");
                TreeClusteringPlugin.LOGGER.log(Level.SEVERE, "clustering OutOfMemory Error", th);
            } else {
                TreeClusteringPlugin.LOGGER.log(Level.SEVERE, "Unexpected exception occurs", th.getCause());
                // Other errors are shown in the status line too, and the controls are restored
                // below.
                if(listener.plugin.statusLabel!=null) {
                    listener.plugin.statusLabel.setText("Unexpected exception occurs in clustering.");
                }
            }
        }
        if(listener.plugin.progressBar!=null) {
            listener.plugin.progressBar.setVisible(false);
        }
        // Lets the Cancel button close the window again.
        listener.plugin.running = false;
        if(listener.plugin.runButton!=null) {
            listener.plugin.runButton.setEnabled(true);
        }
        // A tree finished after dispose() is not offered for saving.
        if (!isCancelled() && tree!=null && listener.plugin.dataset!=null && listener.plugin.measurementList!=null) {
            tree.setDataset(listener.plugin.dataset);
            tree.setDatasetID(listener.plugin.dataset.getID());
            tree.setMeasurementListID(listener.plugin.measurementList.getID());
            ISeries series = listener.plugin.measurementList.getSeries();
            // The dataset may have been removed from the series while clustering ran; in that case
            // the tree is dropped and an error dialog is shown.
            if(series.getDataset(listener.plugin.dataset.getID())!=null) {
                TreeChooser chooser = new TreeChooser(series,
                    listener.plugin.dataset.getID());
                chooser.setName(listener.plugin.measurementList.getName());
                // Nothing is stored unless the user approves the dialog and picks a path.
                if(JFileChooser.APPROVE_OPTION==chooser.showSaveDialog(listener.plugin.frame)) {
                    TreePath dstPath = chooser.getSelectedPath();
                    if(dstPath!=null) {
                        // The last path element is the name as finally chosen in the dialog; the
                        // tree is added under that element's parent node.
                        tree.setName(dstPath.getLastPathComponent().toString());
                        // dstPathに適用
                        series.add(tree, (SeriesItemTreeNode)dstPath.getParentPath().getLastPathComponent());
                    }
                }
            } else {
                JOptionPane.showMessageDialog(listener.plugin.frame,
                "DataSet(" + listener.plugin.dataset.getName() +")" +
                    " is already removed.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        if(listener.plugin.progressBar!=null) {
            listener.plugin.progressBar.setValue(0);
        }
        if(listener.plugin.measurementListField!=null) {
            listener.plugin.measurementListField.setEnabled(true);
        }
        if(listener.plugin.datasetField!=null) {
            listener.plugin.datasetField.setEnabled(true);
        }
        if(listener.plugin.similarityCombo!=null) {
            listener.plugin.similarityCombo.setEnabled(true);
        }
        // Drops the reference, so the finished tree stays reachable only through the series if it
        // was saved.
        tree = null;
    }

    /**
     * Result of runTask, read by done(); null when the build failed or has not run.
     */
    private ClusteredTree tree;
    final ClusteringInput input;
    final List measurements;
    /**
     * Gives access to the plugin's shared UI state and to the metric chosen for this run.
     */
    final RunClusteringListener listener;
}
