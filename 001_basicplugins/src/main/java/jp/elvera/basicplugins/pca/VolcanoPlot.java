/*
 * Draws a volcano plot: each point's log2 fold change sets x, and its negLog10P value sets y on a
 * four-decade axis labelled 1.0 down to 0.0001. An optional cutoff is drawn as a horizontal line
 * and, together with an optional fold-change threshold, splits the points into two, three or six
 * clickable regions. changeAreaInfo builds the SelectionState list and sorts point ids into it,
 * then calcRects sizes each region in pixels with the same y mapping the axis uses. That mapping
 * depends on yTickMargin, which only drawYAxis sets.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

/**
 * Y values are read as exponents: y = k plots at 10^-k, and the axis shows 0..MAX_TICK_EXPONENT.
 */
class VolcanoPlot extends BasePlotPanel {
    /**
     * Tick labels keep at least one decimal, so 10^0 prints as "1.0" and 10^-4 as "0.0001".
     */
    protected static final DecimalFormat MAJOR_TICK_FORMAT = new DecimalFormat("0.0#######");
    /**
     * Diameter in pixels of each plotted point.
     */
    protected static final float plotSize = 3f;
    private static final Color POINT_COLOR = Color.black;
    private static final String P_VALUE_TITLE = "P-Value";
    private static final String Q_VALUE_TITLE = "Q-Value";
    private static final int MAX_TICK_EXPONENT = 4;
    /**
     * Pixels per decade; it stays 0 until drawYAxis runs, and until then getYCoordinate maps every
     * value to TOP_MARGIN.
     */
    private float yTickMargin;

    @Override
    public void setData(final DataPoint[] data, final boolean qValue) {
        super.setData(data, qValue);
        if (qValue) {
            yAxisTitle = Q_VALUE_TITLE;
        } else {
            yAxisTitle = P_VALUE_TITLE;
        }
    }

    @Override
    protected void drawYAxis(final Graphics2D graphics) {
        // Splits the axis height into four equal decades; for example, a height of 400 gives 100
        // pixels per decade.
        yTickMargin = yAxisHeight / MAX_TICK_EXPONENT;

        // Tick-label width is measured on the 10^-4 label, which has the most digits, so every
        // label fits.
        yAxisTickWidth = (float) getStringBounds
                (graphics, MAJOR_TICK_FORMAT.format(Math.pow(10, -MAX_TICK_EXPONENT))).getWidth();
        // Title, margin, widest label and tick length add up to the x where the plot area begins.
        yAxisWidth = MAJOR_TICK_LENGTH + yAxisTitleWidth + Y_AXIS_TITLE_MARGIN + yAxisTickWidth;

        for (int i = 0; i <= MAX_TICK_EXPONENT; i++) {
            // Exponent 0 sits at the bottom and exponent 4 at the top; with 100 pixels per decade,
            // i = 1 (label "0.1") lies at TOP_MARGIN + 300.
            float yCoordinate = TOP_MARGIN + (MAX_TICK_EXPONENT - i) * yTickMargin;
            float x1 = yAxisWidth - MAJOR_TICK_LENGTH;
            float x2 = yAxisWidth;
            graphics.draw(new Line2D.Float(x1, yCoordinate, x2, yCoordinate));

            String text = MAJOR_TICK_FORMAT.format(Math.pow(10, -i));
            Rectangle2D bounds = getStringBounds(graphics, text);

            // Right-aligns each label so it ends where its tick starts, with the label's baseline
            // on the tick.
            graphics.drawString(text, (int) (yAxisTitleWidth + Y_AXIS_TITLE_MARGIN + yAxisTickWidth -
                    bounds.getWidth()), (int) yCoordinate);
        }

        // The clone keeps the untouched transform so it can be restored after the rotated title is
        // drawn.
        AffineTransform transform = graphics.getTransform();
        AffineTransform t = (AffineTransform) transform.clone();
        transform.rotate(-Math.PI / 2);
        graphics.setTransform(transform);

        Rectangle2D bounds = getStringBounds(graphics, yAxisTitle);
        // After a -90 degree rotation, a negative x moves down the screen, so this centres the
        // upward-running title on the area above the x axis, one text height from the left edge.
        graphics.drawString(yAxisTitle,
                (int) (-(getHeight() - xAxisHeight) * 1.0f /
                        2d - (int) bounds.getWidth() / 2d),
                (int) bounds.getHeight());

        transform.rotate(Math.PI / 2);
        graphics.setTransform(t);
    }

    /**
     * Same linear mapping as the ticks: yVal = 2 lands on the "0.01" tick, and 2.5 lands halfway
     * between "0.01" and "0.001".
     */
    private float getYCoordinate(final float yVal) {
        return TOP_MARGIN + (MAX_TICK_EXPONENT - yVal) * yTickMargin;
    }

    @Override
    protected void drawCutoff(final Graphics2D graphics) {
        Float cutoff = getCutoff();
        if (cutoff != null) {
            // Clamps the cutoff to the axis range [0, 4] so the line always stays inside the plot;
            // a cutoff of 6 is drawn at the top.
            if (cutoff > MAX_TICK_EXPONENT) {
                cutoff = (float) MAX_TICK_EXPONENT;
            }
            if (cutoff < 0) {
                cutoff = 0f;
            }
            float yCoordinate = getYCoordinate(cutoff);
            graphics.setColor(SEPARATOR_COLOR);
            graphics.draw(new Line2D.Float
                    (yAxisWidth, yCoordinate, yAxisWidth + xAxisWidth, yCoordinate));
        }
    }

    @Override
    protected void plotData(final Graphics2D graphics) {
        if (dataToPlot == null) {
            return;
        }
        graphics.setColor(POINT_COLOR);
        for (DataPoint point : dataToPlot) {
            // The x position comes from getPointX in the base panel.
            float x = getPointX(point.log2FoldChange());
            // Points above MAX_TICK_EXPONENT are drawn at the top edge; points below 0 are skipped.
            float y = Math.min(point.negLog10P(), MAX_TICK_EXPONENT);
            // A NaN value also fails this test, so such points are not drawn.
            if (y >= 0) {
                y = getYCoordinate(y);
                // The ellipse is offset by half its size so it is centred on the data position.
                graphics.fill(new Ellipse2D.Float
                        (x - plotSize / 2f, y - plotSize / 2f, plotSize, plotSize));
            }
        }
    }

    @Override
    protected void calcRects() {
        Float fc = getFoldChange();
        Float cut = getCutoff();
        if (fc != null && cut != null && areaInfoList.size() == 6) {
            float upperHeight = getYCoordinate(cut) - TOP_MARGIN;
            areaInfoList.get(0).setBounds(new Rectangle2D.Float(yAxisWidth, TOP_MARGIN, getPointX(-fc) - yAxisWidth,
                    upperHeight));
            areaInfoList.get(1).setBounds(new Rectangle2D.Float(getPointX(-fc), TOP_MARGIN,
                    getPointX(fc) - getPointX(-fc), upperHeight));
            areaInfoList.get(2).setBounds(new Rectangle2D.Float(getPointX(fc), TOP_MARGIN,
                    getWidth() - RIGHT_SIDE_MARGIN - getPointX(fc), upperHeight));

            float lowerHeight = getHeight() - xAxisHeight - getYCoordinate(cut);
            areaInfoList.get(3).setBounds(new Rectangle2D.Float(yAxisWidth, getYCoordinate(cut),
                    getPointX(-fc) - yAxisWidth, lowerHeight));
            areaInfoList.get(4).setBounds(new Rectangle2D.Float(getPointX(-fc), getYCoordinate(cut),
                    getPointX(fc) - getPointX(-fc), lowerHeight));
            areaInfoList.get(5).setBounds(new Rectangle2D.Float(getPointX(fc), getYCoordinate(cut),
                    getWidth() - RIGHT_SIDE_MARGIN - getPointX(fc), lowerHeight));
        } else if (cut != null && areaInfoList.size() == 2) {
            areaInfoList.get(0).setBounds(new Rectangle2D.Float(yAxisWidth, TOP_MARGIN,
                    getWidth() - RIGHT_SIDE_MARGIN - yAxisWidth, getYCoordinate(cut) - TOP_MARGIN));
            areaInfoList.get(1).setBounds(new Rectangle2D.Float(yAxisWidth, getYCoordinate(cut),
                    getWidth() - RIGHT_SIDE_MARGIN - yAxisWidth, getHeight() -
                    xAxisHeight - getYCoordinate(cut)));
        } else if (fc != null && areaInfoList.size() == 3) {
            float upperHeight = getYCoordinate(0) - TOP_MARGIN;
            areaInfoList.get(0).setBounds(new Rectangle2D.Float(yAxisWidth, TOP_MARGIN, getPointX(-fc) - yAxisWidth,
                    upperHeight));
            areaInfoList.get(1).setBounds(new Rectangle2D.Float(getPointX(-fc), TOP_MARGIN,
                    getPointX(fc) - getPointX(-fc), upperHeight));
            areaInfoList.get(2).setBounds(new Rectangle2D.Float(getPointX(fc), TOP_MARGIN,
                    getWidth() - RIGHT_SIDE_MARGIN - getPointX(fc), upperHeight));
        }
    }

    @Override
    protected void changeAreaInfo() {
        // Rebuilds the regions from scratch on each call, leaving the list empty when there is no
        // data or neither threshold is set, so calcRects then sets no bounds.
        areaInfoList.clear();
        if (dataToPlot == null) {
            return;
        }
        Float fc = getFoldChange();
        Float cut = getCutoff();
        if (fc != null && cut != null) {
            // The order of insertion must match the indices calcRects uses: upper left, centre and
            // right first, then the lower row.
            SelectionState leftUpper = new SelectionState(AreaPosition.LEFT, true);
            areaInfoList.add(leftUpper);
            SelectionState centerUpper = new SelectionState(AreaPosition.CENTER, false);
            areaInfoList.add(centerUpper);
            SelectionState rightUpper = new SelectionState(AreaPosition.RIGHT, true);
            areaInfoList.add(rightUpper);

            SelectionState leftLower = new SelectionState(AreaPosition.LEFT, false);
            areaInfoList.add(leftLower);
            SelectionState centerLower = new SelectionState(AreaPosition.CENTER, false);
            areaInfoList.add(centerLower);
            SelectionState rightLower = new SelectionState(AreaPosition.RIGHT, false);
            areaInfoList.add(rightLower);

            for (DataPoint point : dataToPlot) {
                float x = point.log2FoldChange();
                float y = point.negLog10P();
                // Boundaries are asymmetric: with fc = 1, x = -1 goes left but x = 1 stays centre.
                // Any y at or above the cutoff counts as upper, so y = 2 with cut = 2 is upper.
                if (x <= -fc) {
                    if (y >= cut) {
                        leftUpper.addSelectedId(point.id());
                    } else {
                        leftLower.addSelectedId(point.id());
                    }
                } else if (x > fc) {
                    if (y >= cut) {
                        rightUpper.addSelectedId(point.id());
                    } else {
                        rightLower.addSelectedId(point.id());
                    }
                } else {
                    if (y >= cut) {
                        centerUpper.addSelectedId(point.id());
                    } else {
                        centerLower.addSelectedId(point.id());
                    }
                }
            }
        } else if (cut != null) {
            // The cutoff-only bands carry no horizontal position, so null is passed.
            SelectionState up = new SelectionState(null, true);
            areaInfoList.add(up);

            SelectionState down = new SelectionState(null, false);
            areaInfoList.add(down);

            for (DataPoint point : dataToPlot) {
                float y = point.negLog10P();
                if (y >= cut) {
                    up.addSelectedId(point.id());
                } else {
                    down.addSelectedId(point.id());
                }
            }
        } else if (fc != null) {
            SelectionState left = new SelectionState(AreaPosition.LEFT, true);
            areaInfoList.add(left);

            SelectionState center = new SelectionState(AreaPosition.CENTER, false);
            areaInfoList.add(center);

            SelectionState right = new SelectionState(AreaPosition.RIGHT, true);
            areaInfoList.add(right);

            for (DataPoint point : dataToPlot) {
                float x = point.log2FoldChange();
                if (x <= -fc) {
                    left.addSelectedId(point.id());
                } else if (x > fc) {
                    right.addSelectedId(point.id());
                } else {
                    center.addSelectedId(point.id());
                }
            }
        }
        // Bounds are recomputed at once so that click hit-testing matches the new regions.
        calcRects();
    }

    @Override
    public void processData() {
    }
}
