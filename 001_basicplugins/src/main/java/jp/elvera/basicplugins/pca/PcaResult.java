/*
 * Runs principal components analysis on a matrix with rows as observations: the constructor stores
 * the data, compute centres the columns (NaNs become 0), takes a singular value decomposition and
 * derives the rotation, each component's variance percentage and the scores. The getters return
 * null or throw until compute has run.
 */
package jp.elvera.basicplugins.pca;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * Compute Principal Components Analysis
 */
public class PcaResult {

    /**
     * input is never changed, because compute works on a copy and can therefore be run again.
     */
    private RealMatrix input, rotation, otherVectors, scores;
    private double[] variancePercent, cumulativePercent;

    public PcaResult(double[][] data) {
        input = new Array2DRowRealMatrix(data);
    }

    public double[][] getRotationData() {
        return rotation.getData();
    }

    public double[][] getScoresData() {
        return scores.getData();
    }

    public RealMatrix getScores() {
        return scores;
    }

    public double[] getVariancePercent() {
        return variancePercent;
    }

    public double[] getCumulativePercent() {
        return cumulativePercent;
    }

    public void compute() {
        RealMatrix matrix = input.copy();
        int rows = matrix.getRowDimension();
        int cols = matrix.getColumnDimension();

        boolean transposed = false;
        // Compute Singular Value Decomposition efficiently
        if (rows + 1 < cols) {
            matrix = matrix.scalarMultiply(-1);
            centerColumns(matrix);
            matrix = matrix.transpose();
            transposed = true;
        } else {
            centerColumns(matrix);
        }
        SingularValueDecomposition svd = new SingularValueDecomposition(matrix);
        if (transposed) {
            rotation = svd.getU();
            otherVectors = svd.getV();
            // Transposing back keeps the scores as rows by components in the input's orientation.
            matrix = matrix.transpose();
        } else {
            rotation = svd.getV();
            otherVectors = svd.getU();
        }

        double[] sval = svd.getSingularValues();
        variancePercent = new double[sval.length];
        double total = 0;
        for (int i = 0; i < sval.length; i++) {
            // Each component's share is its squared singular value over the total, e.g. values 3,
            // 2, 1 give 9, 4, 1 of 14, that is 64.3, 28.6 and 7.1 percent, with cumulative 64.3,
            // 92.9 and 100. If every value is 0 the percentages come out NaN.
            variancePercent[i] = sval[i] * sval[i];
            total += variancePercent[i];
        }
        cumulativePercent = new double[variancePercent.length];
        double cum = 0;
        for (int i = 0; i < variancePercent.length; i++) {
            // cum takes the raw square before the entry is overwritten with its percentage, which
            // lets one loop fill both arrays.
            cum += variancePercent[i];
            variancePercent[i] = 100.0d * variancePercent[i] / total;
            cumulativePercent[i] = 100.0d * cum / total;
        }

        scores = matrix.multiply(rotation);
    }

    /**
     * Before doing PCA, center the data by the column means. Col means are
     * calculated with NAs omitted, and NAs are replaced by the column mean.
     * 
     * @param matrix a data matrix to be centered
     */
    private void centerColumns(RealMatrix matrix) {
        int rows = matrix.getRowDimension();
        int cols = matrix.getColumnDimension();
        int counter = 0;
        double sum = 0d;
        double[] colMeans = new double[cols];
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                double value = matrix.getEntry(row, col);
                if (Double.isNaN(value)) {
                    counter++;
                } else {
                    sum += value;
                }
            }
            // The mean covers only non-NaN entries; an all-NaN column gives 0/0, but those entries
            // are then set to 0, so that column becomes all zeros.
            colMeans[col] = sum / (rows - counter);
            sum = 0d;
            counter = 0;
        }
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                double value = matrix.getEntry(row, col);
                // replace NA by the column mean, which is 0 once centered
                if (Double.isNaN(value)) {
                    matrix.setEntry(row, col, 0d);
                } else {
                    matrix.setEntry(row, col, value - colMeans[col]);
                }
            }
        }
    }

}
