/*
 * Paints the caption Number of Measurements turned a quarter turn counter-clockwise, so that it
 * reads from bottom to top, centred along the panel's height.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.Objects;

import javax.swing.JPanel;

/**
 * {@link javax.swing.JPanel JPanel} の拡張クラス。
 * 相互依存係数のヒストグラムの縦軸ラベル描画を行う。
 *
 *
 */
class VerticalLabelPanel extends JPanel {
    final SimilarityDialog dialog;

    VerticalLabelPanel(SimilarityDialog dialog) {
        super();
        this.dialog = Objects.requireNonNull(dialog);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Graphics2D g2 = (Graphics2D) graphics;

        AffineTransform tx = g2.getTransform();
        // After rotating by −90°, drawing x runs up the panel (negative x points downward) and
        // drawing y runs to the right.
        tx.rotate(-Math.PI / 2);
        g2.setTransform(tx);

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(getFont().deriveFont(12f));

        String label = "Number of Measurements";
        FontMetrics metrics = g2.getFontMetrics();
        // With height 200 and a 120-pixel label, x = −(200+120)/2 = −160, so the text spans from
        // 160 up to 40 pixels from the top, centred. The baseline sits 5 pixels in from the right
        // edge.
        g2.drawString(label, -(getHeight() + metrics.stringWidth(label)) / 2f, getWidth() - 5);
    }

}
