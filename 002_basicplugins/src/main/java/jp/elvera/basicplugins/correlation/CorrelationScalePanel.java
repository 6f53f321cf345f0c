/*
 * Paints a horizontal axis for correlation values: ten tick marks labelled -1.0 to 0.8 in steps of
 * 0.2, a separately drawn end tick labelled 1.0, and the caption Correlations. All of them are
 * laid out inside a 15-pixel margin on each side.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.util.Objects;

import javax.swing.JPanel;

/**
 * {@link javax.swing.JPanel JPanel} の拡張クラス。
 * 相互依存係数のスケール描画を行う。
 *
 *
 */
class CorrelationScalePanel extends JPanel {
    private static final int TICK_LENGTH = 3;

    final SimilarityDialog dialog;

    CorrelationScalePanel(SimilarityDialog dialog) {
        super();
        this.dialog = Objects.requireNonNull(dialog);
        setPreferredSize(new Dimension(5, 15));
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(g2.getFont().deriveFont(12f));
        g2.setColor(Color.black);
        int ascent = g2.getFontMetrics().getAscent();

        final int LEFT = 15;
        // Ticks span the panel less a 15-pixel margin on both sides, which leaves room for a label
        // centred on the first or last tick to extend past that tick.
        final int width = getWidth() - LEFT * 2;
        final int height = getHeight();
        float x;
        // Ticks sit at fractions 0.0 to 0.9 of the span. For i = 3, x = 0.3·width and the label is
        // -1 + 0.6, computed in double and cast to float, so Float.toString prints -0.4.
        for (int i = 0; i < 10; i++) {
            x = width * (i / 10f);
            g2.draw(new Line2D.Float(LEFT + x, 0, LEFT + x, TICK_LENGTH));
            String val = Float.toString((float) (-1 + 0.2 * i));
            // Each label is centred on its tick by subtracting half its measured width. Its
            // baseline sits one pixel below the tick plus the font ascent.
            g2.drawString(val, Math.round(LEFT + x - SimilarityDialog.getStringBounds(val, g2).getWidth() / 2), TICK_LENGTH + ascent + 1);
        }
        // The end tick for 1.0 is drawn outside the loop, one pixel left of the end of the span.
        x = width;
        g2.draw(new Line2D.Float(LEFT + x - 1, 0, LEFT + x - 1, TICK_LENGTH));
        String val = "1.0";
        g2.drawString(val, Math.round(LEFT + x - SimilarityDialog.getStringBounds(val, g2).getWidth() / 2), TICK_LENGTH + ascent + 1);
        String label = "Correlations";
        // The caption is centred over the tick span, and its baseline is the panel's bottom edge.
        g2.drawString(label, Math.round(LEFT + (width - SimilarityDialog.getStringBounds(label, g2).getWidth()) / 2), height);
    }
}
