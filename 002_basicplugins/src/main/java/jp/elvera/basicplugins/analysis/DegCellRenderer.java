/*
 * Paints the DEG count matrix built by DegChartPanel. Header cells are left-aligned and data cells
 * right-aligned, all on white on and below the diagonal, while unselected upper-right counts are
 * coloured by the panel's colour range.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.Color;
import java.awt.Component;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Chart of DEGタブの結果テーブルの{@link TableCellRenderer}.
 */
class DegCellRenderer extends DefaultTableCellRenderer {
	/** 親パネル. */
	final DegChartPanel degChartPanel;

	/**
	 *
	 * @param degChartPanel 親パネル.
	 */
	DegCellRenderer(DegChartPanel degChartPanel) {
		this.degChartPanel = Objects.requireNonNull(degChartPanel);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row,
		int col) {

		// Header, diagonal and lower-left cells are drawn unselected, so only upper-right cells
		// can show a selection.
		if (0 == row || 0 == col || col <= row) {
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, col);

			if(0 == row || 0 == col) {
				comp.setHorizontalAlignment(SwingConstants.LEFT);
			} else {
				comp.setHorizontalAlignment(SwingConstants.RIGHT);
			}

			comp.setBackground(Color.WHITE);
			return comp;
		}

		JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, selected, false, row,
			col);

		comp.setHorizontalAlignment(SwingConstants.RIGHT);

		if (selected) {
			return comp;
		}

		if (col <= row) {
			comp.setBackground(UIManager.getColor("Panel.background"));
		}
		else {
			// The Integer count is divided by 1f to get the float the colour range takes; e.g. 120
			// DEGs becomes 120.0.
			comp.setBackground(degChartPanel.colorRange.valueToColor((Integer) value / 1f));
		}
		return comp;
	}
}
