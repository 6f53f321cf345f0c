package jp.elvera.basicplugins.pca;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import jp.elvera.framework.model.DefaultProfile;
import jp.elvera.framework.model.DefaultProfileCoefficient;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IProfile;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISignal;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.stat.descriptive.moment.Mean;

/**
 * Runs computePca off the Swing thread and shows the result in done() on the event thread.
 */
class PcaWorker extends SwingWorker<PcaResult, Void> {

    private List<String> measurementIds;
    final PcaPlugin owner;

    PcaWorker(PcaPlugin owner) {
        this.owner = owner;
    }

    /**
     * Computes PCA.
     *
     * @return PcaResult Object
     */
    protected PcaResult computePca() {
        // Signals are read from the measurement list's series, which the drop handler keeps equal
        // to the dataset's series.
        ISampleSignalMap ssm = owner.measurementList.getSeries().getSampleSignalMap();

        // This is a two-dimensional list of input data.
        // The horizontal axis is the measurement ID, the vertical axis is the sampleGroup (having 1 or non-NaN samples).
        List<Double[]> list = new ArrayList<>();

        /*
         * Measurement IDs of the rows entered in the list.
         */
        measurementIds = new ArrayList<>();

        /** Mean of the non-NaN samples of a group */
        Mean mean = new Mean();

        ISampleGroup[] sgs = owner.dataset.getSampleGroups();
        // An empty group list or measurement list gives a null result, which done() treats as
        // nothing to show.
        if (ArrayUtils.isEmpty(sgs) || owner.measurementList.isEmpty()) {
            PcaPlugin.logger.warning("sampleGroups or measurementList is empty."); //$NON-NLS-1$
            return null;
        }


        for (IMeasurement m : owner.measurementList) {
            String measurementId = m.getID();
            /*
             * Create a row of group means for this measurement.
             * A SampleGroup without available (non-NaN) samples gives NaN, which PcaResult fills;
             * a measurement without any value is left out of the analysis.
             */
            List<Double> rowList = new ArrayList<>();

            for (ISampleGroup sg : sgs) {
                ISample[] samples = sg.getSamples();
                double[] temp = new double[samples.length];
                int count = 0;

                for (ISample s : samples) {
                    ISignal signal = ssm.getSignal(s.getID(), measurementId);
                    if (signal != null) {
                        float val = signal.getProcessedSignal();
                        /*
                         * Extract only non-NaN samples
                         */
                        if (Float.isNaN(val) == false) {
                            // temp is sized to the sample count, so count never goes past it even
                            // when every sample has a value.
                            temp[count++] = val;
                        }
                    }
                }
                double d;
                if (count == 0) { // There are no non-NaN samples.
                    d = Double.NaN;
                }
                else if (count == 1) {
                    // A single value is used as it is; only two or more go through the mean.
                    d = temp[0];
                }
                else {
                    d = mean.evaluate(temp, 0, count);
                }
                rowList.add(d);
            }

            // A measurement with no value in any group is left out; measurementIds stays in step
            // with the kept rows.
            if (rowList.stream().anyMatch(v -> !v.isNaN())) {
                list.add(rowList.toArray(new Double[0]));
                measurementIds.add(measurementId);
            }
        }

        Double[][] doubleArray = list.toArray(new Double[0][0]);
        int maxColumn = 0;  // number of SampleGroup.
        for (Double[] row : doubleArray) {
            if (row.length > maxColumn) {
                maxColumn = row.length;
            }
        }

        // Transposed: one row per sample group and one column per kept measurement. For example,
        // 3 kept measurements over 4 groups give a 4x3 matrix.
        double[][] rawData = new double[maxColumn][doubleArray.length];

        int columnNo = 0;
        for (Double[] row : doubleArray) {
            for (int i = 0; i < row.length; i++) {
                rawData[i][columnNo] = row[i];
            }
            columnNo++;
        }

        PcaPlugin.logger.finest("rawData.length=" + rawData.length); //$NON-NLS-1$
        // With no measurement kept there is nothing to analyse either, which gives a null result.
        if (doubleArray.length == 0) {
            PcaPlugin.logger.warning("no measurement has a value."); //$NON-NLS-1$
            return null;
        }
        PcaPlugin.logger.finest("rawData[0].length=" + rawData[0].length); //$NON-NLS-1$

        PcaResult pcaResult = new PcaResult(rawData);
        pcaResult.compute();
        return pcaResult;
    }

    @Override
    protected void done() {
        try {
            if (isCancelled()) {
                return;
            }

            PcaResult result = get();
            // Old profiles and table rows are cleared before the new ones are added, even when the
            // result is null.
            owner.clearResults();
            if (result == null) {
                return;
            }

            /*
             * log the size of the scores
             */
            double[][] score = result.getScores().getData();
            PcaPlugin.logger.finest("score.length=" + score.length); //$NON-NLS-1$
            PcaPlugin.logger.finest("score[0].length=" + score[0].length); //$NON-NLS-1$

            /*
             * Create and set profiles for the first 10 principal components.
             */
            double[] percentageVariance = result.getVariancePercent();
            PcaPlugin.logger.finest("percentageVariance.length=" + percentageVariance.length); //$NON-NLS-1$
            double[] cumulativePercentage = result.getCumulativePercent();
            PcaPlugin.logger.finest("cumulativePercentage.length=" + cumulativePercentage.length); //$NON-NLS-1$
            double[][] pcaMatrix = result.getRotationData();
            double totalRatio = 0;
            boolean thresholdFlag = true; // check the value of the loading factor for 50%.
            // Starts below every coefficient so the first absolute value replaces it.
            owner.maxAxisValue = -Float.MAX_VALUE;
            PcaPlugin.logger.finest("pcaMatrix.length=" + pcaMatrix.length); //$NON-NLS-1$
            PcaPlugin.logger.finest("pcaMatrix[0].length=" + pcaMatrix[0].length); //$NON-NLS-1$
            // At most the first 10 components are used, and fewer if the rotation has fewer
            // columns.
            for (int i = 0, len = pcaMatrix[0].length; i < len && i < 10; i++) {
                totalRatio += percentageVariance[i];
                String name = String.format("PC%d(%.1f%%)", (i + 1), percentageVariance[i]); //$NON-NLS-1$
                IProfile profile = new DefaultProfile(null, name);
                for (int r = 0, rows = pcaMatrix.length; r < rows; r++) {
                    double coefficient = pcaMatrix[r][i];
                    // Rotation row r lines up with measurementIds entry r, the r-th kept
                    // measurement.
                    profile.put(measurementIds.get(r), new DefaultProfileCoefficient((float) coefficient));
                    if (thresholdFlag) {
                        // The axis range covers the components up to and including the first one
                        // that brings the total variance to 50% or more. For example, with 30% and
                        // 25% both count, and a third does not.
                        owner.maxAxisValue = Math.max(owner.maxAxisValue, Math.abs(coefficient));
                    }
                }
                owner.profiles.add(profile);

                // The flag is updated after the component is added, so the component that crosses
                // 50% still counts.
                thresholdFlag = totalRatio < 50.0;
            }

            /*
             * Set PCA Result Table
             */
            if (percentageVariance.length <= 0) {
                return;
            }
            int rows = Math.min(10, percentageVariance.length);
            Object[][] objects = new Object[rows][3];
            for (int i = 0; i < rows; i++) {
                objects[i][0] = "PC" + (i + 1); //$NON-NLS-1$
                objects[i][1] = String.format("%.4f%%", percentageVariance[i]); //$NON-NLS-1$
                objects[i][2] = String.format("%.4f%%", cumulativePercentage[i]); //$NON-NLS-1$
            }
            DefaultTableModel model = (DefaultTableModel) owner.table.getModel();
            model.setDataVector(objects, PcaPlugin.COLUMN_NAMES);

            /*
             * Select the first principal component
             */
            owner.table.getSelectionModel().setSelectionInterval(0, 0);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked; the finally block still removes the mouse
            // interceptor.
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            PcaPlugin.logger.log(Level.WARNING,"", e.getCause()); //$NON-NLS-1$
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(owner.frame), "A problem occurred while computing PCA.", "Error", //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.WARNING_MESSAGE);
        } finally {
            // Always runs, so the UI is unblocked after success, failure or cancel.
            FrameworkComponentUtilities.hideMouseInterceptor();
        }
    }

    @Override
    protected PcaResult doInBackground() {
        return computePca();
    }
}
