/*
 * Paints the correlation matrix built by CorrelationChartPanel, whose first row and first column
 * hold sample groups as headers. Header cells are left-aligned on white, the diagonal always reads
 * 1, the lower-left triangle is blank, and each upper-right correlation is right-aligned and
 * coloured by the panel's colour range, with NaN shown as NA on the panel background.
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
 * 相関係数を色付きで表現するテーブルの{@link TableCellRenderer}.
 */
class CorrelationCellRenderer extends DefaultTableCellRenderer {
	/** 親パネル. */
	final CorrelationChartPanel chartPanel;

	/**
	 *
	 * @param chartPanel 親パネル.
	 */
	CorrelationCellRenderer(CorrelationChartPanel chartPanel) {
		this.chartPanel = Objects.requireNonNull(chartPanel);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row,
		int col) {
		JLabel comp;
		// Passing false for selection and focus keeps header cells from ever being highlighted.
		if (0 == row || 0 == col) { // ヘッダ.
			comp = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, col);
			comp.setHorizontalAlignment(SwingConstants.LEFT);
			comp.setBackground(Color.WHITE);
		}
		else if (col == row) { // 対角線.
			comp = (JLabel) super.getTableCellRendererComponent(table, "1", false, false, row, col);
			comp.setHorizontalAlignment(SwingConstants.RIGHT);
			comp.setBackground(UIManager.getColor("Panel.background"));
		}
		else if (col < row ){  // 左下.
			// Lower-left cells are drawn empty whatever value the model holds, so each pair shows
			// only once, above the diagonal.
			comp = (JLabel) super.getTableCellRendererComponent(table, "", false, false, row, col);
			comp.setBackground(UIManager.getColor("Panel.background"));
		}
		else if (selected) { // 右上の選択セル.
			comp = (JLabel) super.getTableCellRendererComponent(table, value, true, false, row, col);
			comp.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		else { // 右上の非選択セル.
			// NaN marks a pair with no stored result, since CorrelationChartPanel starts every
			// cell at NaN.
			if (Float.isNaN((Float) value)) {
				comp = (JLabel) super.getTableCellRendererComponent(table, "NA", false, false, row, col);
				comp.setHorizontalAlignment(SwingConstants.RIGHT);
				comp.setBackground(UIManager.getColor("Panel.background"));
			}
			else {
				comp = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, col);
				comp.setHorizontalAlignment(SwingConstants.RIGHT);
				comp.setBackground(chartPanel.colorRange.valueToColor((Float) value));
			}
		}
		return comp;
	}
}
