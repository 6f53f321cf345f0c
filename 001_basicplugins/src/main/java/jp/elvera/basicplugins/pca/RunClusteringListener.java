/*
 * Handles the Run button. It checks the plugin's selected dataset and measurement list, turns them
 * into a clustering input, picks the distance metric from the combo box, disables the controls and
 * starts a ClusteringWorker. Each matrix row is one measurement and each column one sample group,
 * holding the mean processed signal of that group's samples. The worker reads the metric back from
 * this listener and re-enables the controls in its done().
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;

import jp.elvera.basicplugins.sampleselect.clustering.ClusteringInput;
import jp.elvera.basicplugins.sampleselect.clustering.DistanceType;
import jp.elvera.framework.math.SubioMath;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISignal;

import org.apache.commons.lang3.ArrayUtils;

class RunClusteringListener implements ActionListener {
    // constructor
    RunClusteringListener(TreeClusteringPlugin plugin) {
        this.plugin = plugin;
    }

    // methods for interface.
    public void actionPerformed(ActionEvent ev) {
        plugin.statusLabel.setText("");

        // When nothing is selected, only a warning is logged and the user sees no message.
        if(plugin.dataset==null || plugin.measurementList==null) {
            TreeClusteringPlugin.LOGGER.warning("dataset or measurementList is null");
            return;
        }

        ISampleGroup[] groups = plugin.dataset.getSampleGroups();

        // Columns are sample groups, so at least two are needed.
        if (groups.length<2) {
            JOptionPane.showMessageDialog(plugin.frame,
                "DataSet must have at least 2 Sample Groups.",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Dataを取り出す
        ClusteringInput input = new ClusteringInput();
        List<String> measurements = new ArrayList<String>();
        List<Float[]> values = new ArrayList<Float[]>();
        ISampleSignalMap sampleSignalMap = plugin.measurementList.getSeries().getSampleSignalMap();
        List<Float> sgValues = new ArrayList<Float>();

        String id;
        for(IMeasurement measurement: plugin.measurementList) {
            boolean exist = false;
            id = measurement.getID();
            // A new array is made for each measurement because each one is kept in values, whereas
            // sgValues is reused and cleared for every group.
            Float[] flValue = new Float[groups.length];
            int i=0;
            for(ISampleGroup group: groups) {
                ISample[] samples = group.getSamples();
                sgValues.clear();
                for(ISample sample: samples) {
                    // Samples with no signal for this measurement are skipped, so the mean covers
                    // only the samples that have one.
                    ISignal signal = sampleSignalMap.getSignal(sample.getID(), id);
                    if(signal!=null) {
                        sgValues.add(signal.getProcessedSignal());
                    }
                }
                Float f = SubioMath.getMean(sgValues.toArray(new Float[0]));
                flValue[i] = f;
                // A measurement enters the matrix if at least one group mean is a number; NaN
                // means are kept in its row.
                if(!Float.isNaN(f)) exist = true;
                i++;
            }
            if(exist) {
                measurements.add(id);
                values.add(flValue);
            }
        }

        // Counted after measurements with no usable group mean have been dropped.
        if (measurements.size()<2) {
            JOptionPane.showMessageDialog(plugin.frame,
            "Measurement List must have at least 2 Measurements.",
            "Error",
            JOptionPane.ERROR_MESSAGE);
            return;
        }

        input.setGeneNames(measurements.toArray(new String[0]));
        float[][] flArray = new float[values.size()][];
        for(int i=0, length=values.size(); i<length; i++){
            // Converts each Float[] row to float[], one row per kept measurement, in the same
            // order as the gene names.
            flArray[i] = ArrayUtils.toPrimitive(values.get(i));
        }
        input.setMatrix(flArray);

        String[] conditionNames = new String[groups.length];
        for(int j=0, len=conditionNames.length; j<len; j++)
            conditionNames[j] = groups[j].getID();
        input.setArrayNames(conditionNames);

        String metricLabel = (String)plugin.similarityCombo.getSelectedItem();
        // set similarity
        this.metric = DistanceType.DISTANCE_STANDARD_CORRELATION;
        if (Objects.equals(metricLabel, "Pearson Correlation")) {
            this.metric = DistanceType.DISTANCE_PEARSON_CORRELATION;
        } else if (Objects.equals(metricLabel, "Uncentered Correlation")) {
            this.metric = DistanceType.DISTANCE_STANDARD_CORRELATION;
        } else if (Objects.equals(metricLabel, "Euclidean")) {
            this.metric = DistanceType.DISTANCE_EUCLIDEAN;
        } else if (Objects.equals(metricLabel, "Spearman Correlation")) {
            this.metric = DistanceType.DISTANCE_SPEARMAN_CORRELATION;
        }

        // These controls stay disabled until ClusteringWorker.done() re-enables them, so a second
        // run cannot start in the meantime.
        plugin.measurementListField.setEnabled(false);
        plugin.datasetField.setEnabled(false);
        plugin.similarityCombo.setEnabled(false);
        plugin.runButton.setEnabled(false);
        plugin.progressBar.setVisible(true);
        // Stored on the plugin so that the Cancel button and dispose() can cancel it.
        plugin.worker = new ClusteringWorker(this, input, measurements);
        plugin.worker.addPropertyChangeListener(new ProgressBarBinder(plugin.progressBar));
        plugin.worker.execute();
    }

    final TreeClusteringPlugin plugin;
    /**
     * Set on each Run before the worker starts, and read by the worker when it builds the tree.
     */
    DistanceType metric;
}
