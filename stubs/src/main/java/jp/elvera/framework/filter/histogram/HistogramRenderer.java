// Stand-in for the absent host API: draws a HistogramData cell as bars.
package jp.elvera.framework.filter.histogram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class HistogramRenderer extends JComponent implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final double zoomX;
	private final double zoomY;
	private HistogramData data;

	/**
	 * @param zoomX shows the central 1/zoomX of the bins across the cell
	 * @param zoomY multiplies the bar heights, clipped at the top of the cell
	 */
	public HistogramRenderer(double zoomX, double zoomY) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		data = value instanceof HistogramData ? (HistogramData) value : null;
		setBackground(table.getBackground());
		return this;
	}

	/** Grey bars of getData() scaled to getMax(), with getSelectedData() in black over them. */
	@Override
	protected void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		if (data == null || data.getMax() <= 0) {
			return;
		}
		int[] counts = data.getData();
		int[] selected = data.getSelectedData();
		double half = counts.length / 2.0;
		double lower = half - half / zoomX;
		double upper = half + half / zoomX;
		for (int bin = 0; bin < counts.length; bin++) {
			int x0 = (int) Math.round((bin - lower) / (upper - lower) * width);
			int x1 = (int) Math.round((bin + 1 - lower) / (upper - lower) * width);
			if (x1 <= 0 || x0 >= width) {
				continue;
			}
			int barWidth = Math.max(1, x1 - x0);
			g.setColor(Color.GRAY);
			fillBar(g, x0, barWidth, counts[bin], height);
			if (selected != null && bin < selected.length) {
				g.setColor(Color.BLACK);
				fillBar(g, x0, barWidth, selected[bin], height);
			}
		}
	}

	private void fillBar(Graphics g, int x, int barWidth, int count, int height) {
		if (count <= 0) {
			return;
		}
		int barHeight = (int) Math.min(height, Math.max(1, Math.round(count * zoomY * height / data.getMax())));
		g.fillRect(x, height - barHeight, barWidth, barHeight);
	}
}
