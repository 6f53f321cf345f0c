/*
 * Paints the vertical axis beside the plot: the maximum axis value, zero and its negation stacked
 * from top to bottom, plus a rotated "Coefficient" title. Vertical positions come from the result
 * panel's threshold row height and ratio label height, so the labels line up with the plot area
 * between them.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

class ThresholdAxisPanel extends JPanel {
    private static final int AXIS_MARGIN = 2;
    final PcaResultPanel resultPanel;

    ThresholdAxisPanel(PcaResultPanel resultPanel) {
        this.resultPanel = resultPanel;
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int height = resultPanel.thresholdPanel.getHeight();
        Font font = getFont();
        g2d.setFont(font.deriveFont(10f));
        FontMetrics metrics = g2d.getFontMetrics();
        String s = String.valueOf(resultPanel.maxAxisValue);
        // The maximum sits at the bottom of the threshold row, and zero sits halfway between that
        // and the top of the ratio label.
        g2d.drawString(s,
                this.getWidth() - metrics.stringWidth(s) - AXIS_MARGIN,
                height + metrics.getAscent() / 2f);
        s = "0";
        g2d.drawString(s,
                this.getWidth() - metrics.stringWidth(s) - AXIS_MARGIN,
                (this.getHeight() + height - resultPanel.ratioLabel.getHeight() + metrics.getAscent()) / 2f);
        s = String.valueOf(-resultPanel.maxAxisValue);
        g2d.drawString(s, this.getWidth() - metrics.stringWidth(s) - AXIS_MARGIN,
                this.getHeight() - resultPanel.ratioLabel.getHeight() + metrics.getAscent() / 2f);

        // After a 90° counter-clockwise turn, a negative x moves down the panel, so the title is
        // centred on the same span as the zero label.
        AffineTransform t = g2d.getTransform();
        t.rotate(-Math.PI / 2);
        g2d.setTransform(t);
        g2d.setFont(font.deriveFont(12f));
        s = "Coefficient"; //$NON-NLS-1$
        int width = metrics.stringWidth(s);
        g2d.drawString(s, -(this.getHeight() + height - resultPanel.ratioLabel.getHeight() + width) / 2f, metrics.getHeight());
    }

}
