/*
 * Paints a 200-bin histogram of every value in the dialog's allCorrelations over the range -1 to
 * 1, with bar heights scaled to the tallest bin and a vertical grid line at every tenth of the
 * width. It then reads the lower and upper fields. It shades the span from -1 up to the lower
 * bound and the span from the upper bound up to 1 in the threshold colour.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.Objects;

import javax.swing.JPanel;

/**
 * パネル:ヒストグラム
 *
 *
 */
class HistogramPanel extends JPanel {
    final SimilarityDialog dialog;

    /**
     * コンストラクター
     *
     * @param dialog 計測項目間相関検索ダイアログ
     */
    HistogramPanel(SimilarityDialog dialog) {
        super();
        this.dialog = Objects.requireNonNull(dialog);
    }

    /** {@inheritDoc} */
    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        final int width = this.getWidth();
        final int height = this.getHeight();

        Graphics2D g2 = (Graphics2D) graphics;
        g2.setPaint(Color.WHITE);
        g2.fillRect(0, 0, width - 1, height - 1);

        final int BIN_COUNT = 200;
        g2.setPaint(SimilarityDialog.BAR_COLOR);
        int[] bins = new int[BIN_COUNT];
        for (Map.Entry<String, Float> e: dialog.allCorrelations.entrySet()) {
            // Maps -1..1 onto bins 0..199. For example, a value of 0.0 gives 1.0·200/2 = 100. A
            // value of 1.0 would give 200, so the min clamps it into the last bin.
            int index = Math.min((int) ((e.getValue() + 1.0) * BIN_COUNT / 2.0), BIN_COUNT - 1);
            ++bins[index];
        }
        int maxCount = 0;
        for (int n: bins) {
            maxCount = Math.max(maxCount, n);
        }

        // Each bar is one bin's share of the panel; at 400 pixels wide every bar is 2 pixels.
        final float xstep = (float) width / BIN_COUNT;

        for (int i = 0, length = bins.length; i < length; i++) {
            final float x = (float) width * i / length;
            // Heights are scaled to the tallest bin; with no correlations maxCount is 0 and h is NaN,
            // so nothing shows.
            final float h = height * ((float) bins[i] / maxCount);
            g2.fill(new Rectangle2D.Float(x, height - h, xstep, h));
        }
        g2.setPaint(Color.BLACK);
        g2.drawRect(0, 0, width - 1, height - 1);
        // Nine interior lines, one per 0.2 of correlation.
        for (int i = 1; i < 10; i++) {
            final float x = width * (i / 10f);
            g2.draw(new Line2D.Float(x, 0, x, height));
        }

        g2.setPaint(SimilarityDialog.THRESHOLD_COLOR);
        float val = Float.NaN;
        // Empty or unparsable text leaves val as NaN, and NaN fails the range test below, so no
        // lower shading is drawn. Values of -1 or less, or 1 or more, are skipped the same way.
        try {
            val = Float.parseFloat(dialog.lowerField.getText());
        } catch (NumberFormatException ex) {
            // NOP
        }
        if (-1 < val && val < 1) {
            // Converts the value to a pixel position. With width 400, a lower bound of -0.5
            // becomes 0.5/2·400 = 100, so x from 0 to 100 is shaded.
            val = (val + 1) / 2 * width;
            g2.fill(new Rectangle2D.Float(0, 0, val, height));
        }

        val = Float.NaN;
        try {
            val = Float.parseFloat(dialog.upperField.getText());
        } catch (NumberFormatException ex) {
            // NOP
        }
        if (-1 < val && val < 1) {
            val = (val + 1) / 2 * width;
            // The upper shading runs from the threshold's pixel to the right edge.
            g2.fill(new Rectangle2D.Float(val, 0, width - val, height));
        }

    } // paintComponent

}
