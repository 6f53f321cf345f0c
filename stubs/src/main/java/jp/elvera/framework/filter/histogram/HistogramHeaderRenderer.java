// Stand-in for the absent host API: the histogram column header with the title and an x axis.
package jp.elvera.framework.filter.histogram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class HistogramHeaderRenderer implements TableCellRenderer {

	private final TableCellRenderer defaultRenderer;
	private final int max;
	private final int min;
	private final Scale scale;

	/** Note the order: max before min. For LOG10 they are decimal exponents. */
	public HistogramHeaderRenderer(TableCellRenderer defaultRenderer, int max, int min, Scale scale) {
		this.defaultRenderer = defaultRenderer;
		this.max = max;
		this.min = min;
		this.scale = scale;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component template = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		JLabel title = new JLabel(value == null ? "" : value.toString(), SwingConstants.CENTER);
		title.setFont(template.getFont());
		title.setForeground(template.getForeground());
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(template.getBackground());
		panel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		panel.add(title, BorderLayout.NORTH);
		panel.add(new Axis(template.getFont().deriveFont(10f)), BorderLayout.CENTER);
		return panel;
	}

	/** Tick marks and labels from min to max, one per 1, 2 or 5 times a power of ten. */
	private final class Axis extends JComponent {

		private static final long serialVersionUID = 1L;

		Axis(Font font) {
			setFont(font);
			setPreferredSize(new Dimension(0, 22));
		}

		@Override
		protected void paintComponent(Graphics g) {
			int width = getWidth();
			if (width <= 1 || max <= min) {
				return;
			}
			g.setFont(getFont());
			g.setColor(Color.BLACK);
			FontMetrics metrics = g.getFontMetrics();
			int baseline = metrics.getAscent();
			int axisY = getHeight() - 4;
			g.drawLine(0, axisY, width, axisY);
			int step = tickStep((max - min) / Math.max(1.0, width / 60.0));
			int lastRight = Integer.MIN_VALUE;
			for (int tick = (int) Math.ceil(min / (double) step) * step; tick <= max; tick += step) {
				int x = (int) Math.round((tick - min) / (double) (max - min) * (width - 1));
				g.drawLine(x, axisY - 3, x, axisY + 3);
				String text = label(tick);
				int textWidth = metrics.stringWidth(text);
				int textX = Math.max(0, Math.min(width - textWidth, x - textWidth / 2));
				if (textX > lastRight + 4) {
					g.drawString(text, textX, baseline);
					lastRight = textX + textWidth;
				}
			}
		}

		private int tickStep(double raw) {
			double magnitude = Math.pow(10, Math.floor(Math.log10(Math.max(1.0, raw))));
			double normalized = raw / magnitude;
			double factor = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
			return (int) Math.max(1, factor * magnitude);
		}

		private String label(int tick) {
			if (scale != Scale.LOG10) {
				return Integer.toString(tick);
			}
			return tick >= -4 && tick <= 6 ? new DecimalFormat("0.####").format(Math.pow(10, tick)) : "1E" + tick;
		}
	}
}
