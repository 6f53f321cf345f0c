/*
 * Draws the analysis's plotData as a row of dots, one per entry in array order from left to right.
 * Each dot's height is taken from its coefficient relative to maxAxisValue, around a centre line.
 * The parts at or below the lower threshold and at or above the upper threshold are then shaded in
 * the selection colour. The whole panel is shaded when every entry lies beyond one threshold.
 * These checks test only the first and last entries and scan inward from the ends, so they rely on
 * plotData being in ascending order of coefficient.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * パネル:散布図
 *
 *
 */
class ScatterPlotPanel extends JPanel {
    private final Color DEFAULT_COLOR = new Color(0x65, 0x51, 0xef);
    private final Color SELECTION_FILL_COLOR = new Color(0xf0, 0x1e, 0xdc, 0x64);

    /** ポイントサイズ */
    private static final float POINT_SIZE = 3.0f;

    final CorrelationAnalysis analysis;

    /**
     * コンストラクター
     *
     * @param analysis 相互依存度解析
     */
    ScatterPlotPanel(CorrelationAnalysis analysis) {
        super();
        this.analysis = Objects.requireNonNull(analysis);

        setBackground(Color.white);
        setBorder(BorderFactory.createLineBorder(Color.black, 1));
    }

    /**
     * 重ね描き
     *
     * @param graphics 描画コンテキスト
     */
    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // Null or empty data leaves only the background and the border.
        if (analysis.plotData == null || analysis.plotData.length == 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) graphics;
        final int width = this.getWidth();
        final int height = this.getHeight();
        g2.drawLine(0, height / 2, width, height / 2);
        // y0 is the vertical centre, where a coefficient of 0 is drawn.
        final float y0 = height / 2f;

        // Each entry gets an equal horizontal slice; with width 300 and 100 entries the dots are 3
        // pixels apart.
        final float xstep = (float) width / analysis.plotData.length;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(DEFAULT_COLOR);
        for (int i = 0, length = analysis.plotData.length; i < length; i++) {
            final float x = xstep * i;
            // A coefficient c is placed at y0·(1 − c/maxAxisValue), which is the dot's top. So c =
            // maxAxisValue lands at 0 and c = −maxAxisValue at 2·y0, the bottom. With height 200,
            // maxAxisValue 1 and c = 0.5, the top is at 100·0.5 = 50.
            float y = y0 * (1f - analysis.plotData[i].getCoefficient() / analysis.maxAxisValue);
            g2.fill(new Ellipse2D.Float(x - POINT_SIZE / 2, y, POINT_SIZE, POINT_SIZE));
        }
        // Antialiasing stays on only for the dots, not for the shading rectangles.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g2.setColor(SELECTION_FILL_COLOR);
        // The whole panel is shaded when even the last, largest entry is below the lower
        // threshold, or the first, smallest entry is above the upper one.
        if (analysis.plotData[analysis.plotData.length - 1].getCoefficient() < analysis.lowerThreshold
                || analysis.plotData[0].getCoefficient() > analysis.upperThreshold) {
            g2.fill(new Rectangle2D.Float(0, 0, width, height));
            return;
        }

        for (int i = 0, length = analysis.plotData.length; i < length; i++) {
            if (analysis.plotData[i].getCoefficient() > analysis.lowerThreshold) {
                // This shades from the left edge to the first point above the lower threshold, as
                // the right side starts at the last one; when i is 0 nothing is drawn.
                g2.fill(new Rectangle2D.Float(0, 0, xstep * i, height));
                break;
            }
        }
        for (int i = analysis.plotData.length - 1; i >= 0; i--) {
            if (analysis.plotData[i].getCoefficient() < analysis.upperThreshold) {
                // Shades from the last point below the upper threshold to the right edge. Because
                // width is passed as the rectangle's width, the rectangle extends past the panel
                // and is clipped.
                g2.fill(new Rectangle2D.Float(xstep * i, 0, width, height));
                break;
            }
        }
    } // paintComponent

}
