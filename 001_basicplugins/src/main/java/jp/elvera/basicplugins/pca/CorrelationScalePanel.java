/*
 * Paints a correlation axis with ticks and labels from -1.0 to 1.0 in steps of 0.2, spread across
 * the panel width less a 15-pixel margin on each side, and a centred "Correlations" caption along
 * the bottom edge.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

class CorrelationScalePanel extends JPanel {
    // constructor
    CorrelationScalePanel(SimilarPatternsPlugin plugin) {
        super();
        this.plugin = plugin;
        setPreferredSize(new Dimension(5,15));
    }
    private static final int TICK_LENGTH = 3;

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setFont(g2d.getFont().deriveFont(12f));
        g2d.setColor(Color.black);
        int     ascent = g2d.getFontMetrics().getAscent();
        int        xOfs = 15;
        // Ticks span the width minus 15 pixels on each side, which leaves room for half of each
        // outermost label.
        int         xOfsWidth = getWidth()-30;
        int         h = getHeight();
        for(int i=0;i<10;i++) {
            // Tick i sits at i/10 of the span: with a panel width of 230 the span is 200, so i=3
            // lands at x=15+60=75 and is labelled -1+0.6 = -0.4.
            float x = xOfsWidth*(i/10f);
            Line2D line2d = new Line2D.Float(
                xOfs+x,0,xOfs+x,TICK_LENGTH);
            g2d.draw(line2d);
            String label = Float.toString((float)(-1+0.2*i));
            Rectangle2D rect2d = SimilarPatternsPlugin.getStringBounds(label, g2d);
            g2d.drawString(label, 
                Math.round(xOfs+x - rect2d.getWidth()/2), TICK_LENGTH+ascent+1);
        }
        Line2D line2d = new Line2D.Float(
            xOfs+xOfsWidth-1,0,xOfs+xOfsWidth-1,TICK_LENGTH);
        g2d.draw(line2d);
        String label = "1.0";
        Rectangle2D rect2d = SimilarPatternsPlugin.getStringBounds(label, g2d);
        g2d.drawString(label, 
            Math.round(xOfs+xOfsWidth - rect2d.getWidth()/2), TICK_LENGTH+ascent+1);

        label = "Correlations";
        g2d.drawString(label,
            Math.round(xOfs+(xOfsWidth-SimilarPatternsPlugin.getStringBounds(label, g2d).getWidth())/2), h);
    }

    final SimilarPatternsPlugin plugin;
}
