/*
 * Draws a bar histogram of the points' ratio values and splits the same points into left, center
 * and right groups by the fold-change threshold. processData fills histogramCounts and yAxisMax
 * from dataToPlot; plotData turns each nonzero count into a bar through getBarRect; drawYAxis
 * scales its ticks by the same yAxisMax, so bars and labels agree. changeAreaInfo rebuilds the
 * three SelectionState entries and then has calcRects give them bounds, and calcRects does nothing
 * unless exactly three entries are present. Counting and grouping both apply the same -log10 p
 * cutoff.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class HistogramPlot extends BasePlotPanel {

    private static final Color BAR_COLOR = new Color(140, 145, 230);
    /**
     * Five bins per x tick; this sets both the array size in buildHistogram and the bar width in
     * getBarRect.
     */
    private static final int BINS_PER_TICK = 5;
    private static final int MIN_BIN_SIZE = 1;

    /**
     * Largest bin count, at least 1 after buildHistogram, so it can be used as a divisor in
     * drawYAxis and getBarRect.
     */
    private int yAxisMax;
    private int[] histogramCounts = new int[0];

    HistogramPlot() {
        // Starts at 1 so the y axis can be scaled before any data arrives.
        yAxisMax = 1;
        yAxisTitle = "Count";
    }

    /**
     * Override the y-axis rendering so we can align ticks/labels with the histogram scale.
     */
    @Override
    protected void drawYAxis(Graphics2D g) {
        // The label column width is measured from the yAxisMax string, which has at least as many
        // digits as any tick label drawn.
        yAxisTickWidth = (float) getStringBounds(g, String.valueOf(yAxisMax)).getWidth();
        // Counts are whole numbers, so the step is at least 1.
        double gap = Math.max(1, niceTickStep(0, yAxisMax));
        yAxisWidth = MAJOR_TICK_LENGTH + yAxisTitleWidth + Y_AXIS_TITLE_MARGIN + yAxisTickWidth;
        // Ticks stop below yAxisMax, e.g. yAxisMax 37 gives step 5 and ticks 0 to 35, while
        // yAxisMax 1 gives step 1 and only the 0 tick.
        for (int i = 0; i * gap < yAxisMax; i++) {
            // Tick value v lands at TOP_MARGIN + yAxisHeight * (1 - v / yAxisMax), the same height
            // getBarRect gives a bar top of count v.
            float y = TOP_MARGIN
                    + (float) (yAxisHeight - yAxisHeight / yAxisMax * i * gap);
            float x1 = yAxisWidth - MAJOR_TICK_LENGTH;
            float x2 = yAxisWidth;
            g.draw(new Line2D.Float(x1, y, x2, y));
            String tickLabel = String.valueOf((int) (i * gap));
            double tickLabelWidth = getStringBounds(g, tickLabel).getWidth();
            // Subtracting the label width right-aligns each label against the tick column.
            g.drawString(tickLabel,
                    (int) (yAxisTitleWidth + Y_AXIS_TITLE_MARGIN + yAxisTickWidth - tickLabelWidth),
                    (int) y);
        }
        // The title is drawn rotated by -90 degrees, so x runs upward and the negative x centres
        // the text on the height above the x axis; the cloned transform restores the original
        // orientation afterwards.
        AffineTransform t = g.getTransform();
        AffineTransform origin = (AffineTransform) t.clone();
        t.rotate(-Math.PI / 2);
        g.setTransform(t);
        Rectangle2D bounds = getStringBounds(g, yAxisTitle);
        g.drawString(yAxisTitle,
                (int) (-(getHeight() - xAxisHeight) * 1.0f / 2.0
                        - (int) bounds.getWidth() / 2.0),
                (int) bounds.getHeight());
        t.rotate(Math.PI / 2);
        g.setTransform(origin);
    }

    /**
     * Convert a histogram bin index to pixel coordinates.
     */
    private Rectangle2D getBarRect(int binIndex, int count) {
        // A zero count gets no rectangle, and plotData skips nulls, so empty bins draw nothing.
        if (count == 0) {
            return null;
        }
        // Bin i starts i bar widths right of the y axis, each bar being xTickMargin /
        // BINS_PER_TICK wide.
        float x = this.yAxisWidth + binIndex * xTickMargin / BINS_PER_TICK;
        // The bar height is count / yAxisMax of yAxisHeight, e.g. yAxisMax 20, count 5 and height
        // 200 give 1 - 15/20 = 0.25, which is 50 px.
        float h = (1 - (float) (yAxisMax - count) / yAxisMax) * yAxisHeight;
        float y = TOP_MARGIN + yAxisHeight - h;
        return new Rectangle2D.Float(x, y, xTickMargin / BINS_PER_TICK, h);
    }

    @Override
    protected void plotData(Graphics2D g2) {
        g2.setColor(BAR_COLOR);

        for (int i = 0, n = histogramCounts.length; i < n; i++) {
            Rectangle2D rect = getBarRect(i, histogramCounts[i]);
            if (rect == null) {
                continue;
            }
            g2.fill(rect);
        }
    }

    @Override
    public void processData() {
        buildHistogram();
    }

    /**
     * Build the histogram of the plotted ratio values.
     */
    private void buildHistogram() {
        yAxisMax = 0;
        // The range -xAxisMax..xAxisMax is split into 5 bins per unit; e.g. xAxisMax 3 gives 30
        // bins.
        int histogramSize = BINS_PER_TICK * xAxisMax * 2;
        histogramCounts = new int[histogramSize];
        // Without data the array still has full size, all zero, and yAxisMax is set to 1.
        if (dataToPlot == null) {
            yAxisMax = 1;
            return;
        }
        Float cutoff = getCutoff();
        for (DataPoint data : dataToPlot) {
            float ratio = data.getRatio();
            if (!Float.isNaN(ratio) && !Float.isInfinite(ratio)) {
                // Points under the -log10 p cutoff, or with a NaN one, are skipped; a null cutoff
                // keeps every point.
                if (cutoff == null || data.getNegLog10P() >= cutoff) {
                    // The ratio is shifted by xAxisMax and scaled to a bin, e.g. xAxisMax 3 (30
                    // bins): ratio -1.1 gives 1.9 / 6 * 30 = 9.5, which is bin 9, and ratio 0
                    // gives bin 15.
                    int index = (int) ((xAxisMax + ratio)
                            / (2 * xAxisMax) * histogramSize);
                    histogramCounts[index]++;
                    yAxisMax = Math.max(yAxisMax, histogramCounts[index]);
                }
            }
        }
        // an empty histogram would leave no scale for the y axis
        if (yAxisMax == 0) {
            yAxisMax = 1;
        }
    }

    @Override
    protected void calcRects() {
        if (areaInfoList.size() != 3) {
            return;
        }
        Float foldChange = getFoldChange();
        float height = getHeight() - xAxisHeight - TOP_MARGIN;

        // The left area runs from the y axis to the x position getPointX gives for -foldChange,
        // the center area runs between -foldChange and +foldChange, and the right area runs to the
        // panel width minus the right margin.
        areaInfoList.get(0).setBounds(new Rectangle2D.Float(yAxisWidth, TOP_MARGIN,
                getPointX(-foldChange) - yAxisWidth, height));
        areaInfoList.get(1).setBounds(new Rectangle2D.Float(
                getPointX(-foldChange), TOP_MARGIN,
                getPointX(foldChange) - getPointX(-foldChange), height));
        areaInfoList.get(2).setBounds(new Rectangle2D.Float(
                getPointX(foldChange), TOP_MARGIN,
                getWidth() - RIGHT_SIDE_MARGIN - getPointX(foldChange), height));
    }

    @Override
    protected void drawCutoff(Graphics2D g2) {
        // not to draw line
    }

    @Override
    protected void changeAreaInfo() {
        // Clearing first means a missing data set or fold change leaves no areas at all.
        areaInfoList.clear();

        Float foldChange = getFoldChange();
        if (dataToPlot == null || foldChange == null) {
            return;
        }
        SelectionState left = new SelectionState(AreaPosition.LEFT, true);
        areaInfoList.add(left);
        SelectionState center = new SelectionState(AreaPosition.CENTER, false);
        areaInfoList.add(center);
        SelectionState right = new SelectionState(AreaPosition.RIGHT, true);
        areaInfoList.add(right);

        Float cutoff = getCutoff();
        for (DataPoint data : dataToPlot) {
            if (cutoff == null || data.getNegLog10P() >= cutoff) {
                float value = data.getRatio();
                // A value of exactly -foldChange goes left and exactly +foldChange goes center,
                // e.g. with fold change 1, ratios -1, 1 and 1.5 go left, center and right. Ratios
                // are not filtered here, so NaN falls to center.
                if (value <= -foldChange) {
                    left.addSelectedId(data.getId());
                } else if (value > foldChange) {
                    right.addSelectedId(data.getId());
                } else {
                    center.addSelectedId(data.getId());
                }
            }
        }
        // Bounds can only be set once the three areas exist.
        calcRects();
    }

    /**
     * Scales the range into [1, 10) by powers of ten, then uses a full power for a mantissa of 5
     * or more and half of one otherwise, e.g. 37 gives 5, 120 gives 50 and 8 gives 1.
     */
    private double niceTickStep(double min, double max) {
        double range = max - min;
        double scale = 1;
        while (range >= 10) {
            range /= 10;
            scale *= 10;
        }
        while (range < 1) {
            range *= 10;
            scale /= 10;
        }
        double step;
        if (range >= 5) {
            step = scale;
        } else if (range >= 1) {
            step = 0.5 * scale;
        } else {
            step = 0.2 * scale;
        }
        return step;
    }
}
