/*
 * Holds the horizontal and vertical zoom factors of a histogram and draws a numeric axis as an
 * image inside a table header cell. The zoom-in methods double a factor up to 64, and resetZoom
 * sets both back to 1. lowerBound and upperBound narrow a data range around its centre by zoomX.
 * computeTickValues picks evenly spaced round tick values for a pixel width. createAxisRenderer
 * wraps an existing header renderer and, on every paint, reads the current bounds and ticks and
 * swaps the label's text for the drawn axis.
 */
package jp.elvera.basicplugins.filter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;

import jp.elvera.framework.filter.histogram.Scale;

final class HistogramAxis {

	/**
	 * Both factors start at 1, which shows the whole range, and change only by doubling or by
	 * reset, so each stays a power of two from 1 to 64.
	 */
	private double zoomX = 1.0;
	private double zoomY = 1.0;

	double getZoomX() {
		return zoomX;
	}

	double getZoomY() {
		return zoomY;
	}

	void zoomInX() {
		// The doubling is capped, so from 32 one call gives 64 and later calls keep 64.
		zoomX = Math.min(64.0, zoomX * 2.0);
	}

	void zoomInY() {
		zoomY = Math.min(64.0, zoomY * 2.0);
	}

	void resetZoom() {
		zoomX = zoomY = 1.0;
	}

	/**
	 * Keeps the centre of [min, max] fixed and divides the half-width by zoomX: for min 0, max 100
	 * and zoomX 4 the centre is 50 and the half-width 50, giving 37.5.
	 */
	double lowerBound(final double min, final double max) {
		final double c = (min + max) / 2.0;
		final double r = (max - min) / 2.0;
		return c - r / zoomX;
	}

	/**
	 * Mirrors lowerBound, so the same example gives 62.5 and the visible span shrinks from 100 to
	 * 25.
	 */
	double upperBound(final double min, final double max) {
		final double c = (min + max) / 2.0;
		final double r = (max - min) / 2.0;
		return c + r / zoomX;
	}

	/**
	 * Returns an empty list for non-finite bounds or max <= min. The tick count is width/80 kept
	 * between 1 and 10, so width 400 gives 5. For min 0, max 100 and width 400 the raw step is 20
	 * and rounds to 20, giving ticks 0, 20, 40, 60, 80 and 100.
	 */
	static List<Double> computeTickValues(final double min, final double max, final int width, final Scale scale) {
		final List<Double> values = new ArrayList<>();
		if (!Double.isFinite(min) || !Double.isFinite(max) || max <= min) return values;
		final int count = Math.max(1, Math.min(10, width / 80));
		// On LOG10 scale the bounds are exponents. When they span at least one decade, ticks are
		// placed on the exponents with a step of at least 1: for 0..3 that gives 0, 1, 2 and 3,
		// shown as 1, 10, 100 and 1000. Otherwise the bounds are turned into linear values, ticked
		// there, and turned back with log10.
		final boolean centeredLog = scale == Scale.LOG10 && max - min >= 1.0;
		final double actualMin = scale == Scale.LOG10 && !centeredLog ? Math.pow(10.0, min) : min;
		final double actualMax = scale == Scale.LOG10 && !centeredLog ? Math.pow(10.0, max) : max;
		double raw = (actualMax - actualMin) / count;
		if (centeredLog) raw = Math.max(1.0, raw);
		// The raw step is split into a power of ten and a factor, and the factor is rounded up to
		// 1, 2, 5 or 10. For example, 0.43 becomes magnitude 0.1 and factor 4.3, giving a step of
		// 0.5.
		final double magnitude = Math.pow(10.0, Math.floor(Math.log10(raw)));
		final double normalized = raw / magnitude;
		final double step = (normalized <= 1.0 ? 1 : normalized <= 2.0 ? 2 : normalized <= 5.0 ? 5 : 10) * magnitude;
		if (!Double.isFinite(step) || step <= 0.0) return values;
		// The tiny tolerance keeps a tick that equals actualMin up to rounding error from being
		// pushed one step later.
		final double startTick = Math.ceil(actualMin / step - 1.0e-10);
		// At most count + 2 ticks are produced, and the loop stops early once a tick passes
		// actualMax plus the same tolerance.
		for (int i = 0; i <= count + 1; i++) {
			final double actual = (startTick + i) * step;
			if (actual > actualMax + step * 1.0e-10) break;
			// Snaps values that are zero up to floating error, such as a tiny negative remainder,
			// to exact 0 so the label reads 0.
			final double displayed = Math.abs(actual) < step * 1.0e-10 ? 0.0 : actual;
			values.add(scale == Scale.LOG10 && !centeredLog ? Math.log10(displayed) : displayed);
		}
		return values;
	}

	/**
	 * The lambda calls lowerBound and upperBound on each render, so zoom changes show on the next
	 * repaint. The image is 24 pixels high: the axis line is at y 18, tick marks run from 17 to
	 * 22, and label baselines are at y 12.
	 */
	TableCellRenderer createAxisRenderer(
			final TableCellRenderer renderer,
			final double min,
			final double max,
			final Scale scale) {
		return (table, value, isSelected, hasFocus, row, column) -> {
			final Component c = renderer.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column
			);
			// Components that are not a JLabel are returned as they are.
			if (!(c instanceof final JLabel label)) return c;
			final int width = table.getTableHeader().getHeaderRect(column).width;
			// A zero-width header cell is skipped because BufferedImage needs a positive width.
			if (width <= 0) return label;
			final int height = 24;
			final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g = image.createGraphics();
			g.setFont(label.getFont().deriveFont(10.0f));
			g.setColor(Color.BLACK);
			g.drawLine(0, 18, width, 18);
			final double lower = lowerBound(min, max);
			final double upper = upperBound(min, max);
			final DecimalFormat decimal = new DecimalFormat("#,##0.##########");
			final DecimalFormat scientific = new DecimalFormat("0.###E0");
			int lastRight = -6;
			for (final Double tick : computeTickValues(lower, upper, width, scale)) {
				final double actualTickValue = tick;
				// On LOG10 scale a tick is an exponent, so the label shows ten to that power.
				final double displayValue = scale == Scale.LOG10 ? Math.pow(10.0, actualTickValue) : actualTickValue;
				// Magnitudes below 1e-6 or at least 1e9 use scientific notation. Zero always uses
				// the decimal format.
				final boolean scientificLabel = displayValue != 0.0
						&& (Math.abs(displayValue) < 1.0e-6 || Math.abs(displayValue) >= 1.0e9);
				final String text = (scientificLabel ? scientific : decimal).format(displayValue);
				// Maps the tick linearly onto 0..width-1 and clamps it there: tick 50 in [0, 100]
				// with width 401 lands at x 200.
				final int x = Math.max(0, Math.min(width - 1,
						(int) Math.round((actualTickValue - lower) / (upper - lower) * (width - 1))));
				g.drawLine(x, 17, x, 22);
				// Centres the label on its tick but clamps it so it stays inside the image.
				final int textX = Math.max(0, Math.min(width - g.getFontMetrics().stringWidth(text),
						x - g.getFontMetrics().stringWidth(text) / 2));
				// A label is drawn only if it starts at least 6 pixels right of the previous drawn
				// label, and lastRight starts at -6 so a first label at x 0 passes. Its tick mark
				// is drawn either way.
				if (textX >= lastRight + 6) {
					g.drawString(text, textX, 12);
					lastRight = textX + g.getFontMetrics().stringWidth(text);
				}
			}
			g.dispose();
			// The text is cleared so that only the axis image shows in the header.
			label.setText("");
			label.setIcon(new ImageIcon(image));
			return label;
		};
	}
}
