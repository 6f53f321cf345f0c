/*
 * Paints the caption "Number of Measurements" rotated a quarter turn counter-clockwise, so it
 * reads from bottom to top and is centred vertically in the panel.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

class VerticalLabelPanel extends JPanel {
    // constructor
    VerticalLabelPanel(SimilarPatternsPlugin plugin) {
        super();
        this.plugin = plugin;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        AffineTransform t = g2d.getTransform();
        t.rotate(-Math.PI/2);
        g2d.setTransform(t);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setFont(getFont().deriveFont(12f));
        String label = "Number of Measurements";
        int width = g2d.getFontMetrics().stringWidth(label);
        // After the rotation, x runs up the panel and y runs to the right: with a height of 300
        // and a text width of 140, the text starts 220 pixels down and ends at 80, with its
        // baseline 5 pixels from the right edge.
        g2d.drawString(label, 
            -(getHeight()+width)/2f, getWidth()-5);
    }

    final SimilarPatternsPlugin plugin;
}
