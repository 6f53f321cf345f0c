/*
 * Paints a histogram of the plugin's correlation values, which range from -1 to 1, as 200 bars
 * scaled to the tallest bin, over a grid that splits the width into tenths. The area left of the
 * minimum and right of the maximum typed into the plugin's fields is then shaded with the
 * highlight colour.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

class HistogramPanel extends JPanel {
    // constructor
    HistogramPanel(SimilarPatternsPlugin plugin) {
        super();
        this.plugin = plugin;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();

        Graphics2D g2d = (Graphics2D)g;

        // fill by white
        g2d.setPaint(Color.WHITE);
        g2d.fillRect(0, 0, w-1, h-1);

        // draw histogram
        g2d.setPaint(SimilarPatternsPlugin.GRAY);
        int        nBins = 200;
        int[]     histograms = new int[nBins];
        Iterator  iterator = plugin.correlations.entrySet().iterator();
        Map.Entry me;
        while(iterator.hasNext()) {
            me = (Map.Entry) iterator.next();
            // The bin index is (v+1)*100, capped at 199 so that a correlation of exactly 1.0 lands
            // in the last bin: v=-0.355 gives 64.5, so bin 64.
            histograms[Math.min((int)((((Float)me.getValue()).floatValue()+1.0)*nBins/2.0), nBins-1)]++;
        }
        int maxBin=0;
        for(int b: histograms)
            maxBin=Math.max(maxBin,b);
        float width = ((float)w)/nBins;
        for(int i=0, n=histograms.length; i<n; i++) {
            // Bar i starts at i*w/200 and is w/200 wide, so the bars cover the full width; each
            // height is proportional to the largest count.
            float x = ((float)i*w)/n;
            float height = h*(((float)histograms[i])/maxBin);
            float y = h - height;
            Rectangle2D rect2d = new Rectangle2D.Float(x, y, width, height);
            g2d.fill(rect2d);
        }

        // draw borders for histogram
        g2d.setPaint(Color.BLACK);
        g2d.drawRect(0, 0, w-1, h-1);
        // Nine inner lines split the width into tenths, one per 0.2 of correlation.
        for(int i=1;i<10;i++) {
            float x = w*(i/10f);
            Line2D line2d = new Line2D.Float(x,0,x,h);
            g2d.draw(line2d);
        }

        // fill selected areas
        g2d.setPaint(SimilarPatternsPlugin.HIGHLIGHT_COLOR);

        // NaN remains when the field is empty or unparsable, and every comparison with NaN is
        // false, so nothing is shaded in that case.
        float min = Float.NaN;
        try {
            min = Float.parseFloat(
                plugin.minValueField.getText());
        } catch(NumberFormatException ex) {
        }
        if(-1<min && min<1) {
            // Maps the correlation to x: min=-0.5 shades from 0 to a quarter of the width.
            float min_x = (min+1)/2*w;
            Rectangle2D rect2d = new Rectangle2D.Float(0,0,min_x,h);
            g2d.fill(rect2d);
        }

        float max = Float.NaN;
        try {
            max = Float.parseFloat(
                plugin.maxValueField.getText());
        } catch(NumberFormatException ex) {
        }
        if(-1<max && max<1) {
            // max=0.6 gives max_x=0.8w, which shades the last fifth of the width.
            float max_x = (max+1)/2*w;
            Rectangle2D rect2d = new Rectangle2D.Float(max_x,0,w-max_x,h);
            g2d.fill(rect2d);
        }
    }

    final SimilarPatternsPlugin plugin;
}
