/*
 * Draws the owning panel's plotData as coefficients spaced evenly from left to right, around a
 * zero line across the middle, with the vertical scale set by maxAxisValue. It then shades
 * translucently the parts that fall outside lowerThreshold and upperThreshold. Every value is read
 * from PcaResultPanel at paint time, so changes show only after a repaint.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 係数の散布図表示用のパネルクラスです。
 */
class PlotPanel extends JPanel {

	/**
	 * デフォルト時の点の色
	 */
	private final Color DEFAULT_COLOR = new Color(101, 81, 239);

	/**
	 * しきい値の範囲外を塗りつぶす色
	 */
	private final Color SELECTION_FILL_COLOR = new Color(240, 30, 220, 100);

	/**
	 * 点の大きさ
	 */
	private static final float DOT_SIZE = 3;

	/**
	 * 親のPcaResultPanel
	 */
	final PcaResultPanel pcaResultPanel;

	/**
	 * PlotPanelを作成します。
	 */
	PlotPanel(PcaResultPanel pcaResultPanel) {
		this.pcaResultPanel = pcaResultPanel;

		setBackground(Color.white);
		setBorder(BorderFactory.createLineBorder(Color.black, 1));
	}

	/**
	 * 散布図を描画します。
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The early return also keeps the first- and last-point indexing below from failing on an
		// empty array.
		if (pcaResultPanel.plotData == null || pcaResultPanel.plotData.length == 0) {
			return;
		}

		Graphics2D g2 = (Graphics2D)g;

		int width = getWidth();
		int height = getHeight();
		g2.drawLine(0, height / 2, width, height / 2);

		float originY = height / 2f;
		float y = originY;
		float x = 0;

		// Gives each point an equal slice of the width: a width of 300 with 3 points gives 100, so
		// the points sit at x 0, 100 and 200.
		float xIntervalValue = (float)width / pcaResultPanel.plotData.length;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setColor(DEFAULT_COLOR);
		for (int i = 0, n = pcaResultPanel.plotData.length; i < n; i++) {
			x = xIntervalValue * i;
			// With height 200 and maxAxisValue 1, a coefficient of 1 gives y 0 (the top), 0 gives
			// 100 (the zero line) and -0.5 gives 150.
			y = originY * (1 - pcaResultPanel.plotData[i].getCoefficient() / pcaResultPanel.maxAxisValue);
			g2.fill(new Ellipse2D.Float(x - DOT_SIZE / 2, y, DOT_SIZE, DOT_SIZE));
		}

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		g2.setColor(SELECTION_FILL_COLOR);
		// Relies on plotData being sorted by ascending coefficient. If the largest value is below
		// lowerThreshold, or the smallest is above upperThreshold, no point is inside the
		// thresholds.
		if (pcaResultPanel.plotData[pcaResultPanel.plotData.length - 1].getCoefficient() < pcaResultPanel.lowerThreshold
				|| pcaResultPanel.plotData[0].getCoefficient() > pcaResultPanel.upperThreshold) {
			g2.fill(new Rectangle2D.Float(0, 0, width, height));

		} else {
			int firstIndex = -1;
			// The points before the first one above lowerThreshold are all below it.
			for (int i = 0, n = pcaResultPanel.plotData.length; i < n; i++) {
				if (pcaResultPanel.plotData[i].getCoefficient() > pcaResultPanel.lowerThreshold) {
					firstIndex = i;
					break;
				}
			}
			if (firstIndex >= 0) {
				// Shades up to the first point inside the thresholds, as the right side starts at the
				// last one.
				g2.fill(new Rectangle2D.Float(0, 0, xIntervalValue * firstIndex, height));
			}

			int lastIndex = -1;
			// Searches from the end for the last point below upperThreshold, mirroring the
			// left-hand search.
			for (int i = pcaResultPanel.plotData.length - 1; i >= 0; i--) {
				if (pcaResultPanel.plotData[i].getCoefficient() < pcaResultPanel.upperThreshold) {
					lastIndex = i;
					break;
				}
			}
			if (lastIndex >= 0) {
				// Shades from that point's x to the right edge.
				g2.fill(new Rectangle2D.Float(xIntervalValue * lastIndex, 0, width, height));
			}
		}
	}
}
