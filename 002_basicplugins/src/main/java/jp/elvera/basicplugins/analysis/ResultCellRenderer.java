/*
 * Draws every result-table cell with the default renderer, always passing false for selection and
 * focus, so no cell is highlighted and none is coloured.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 結果テーブルの{@link TableCellRenderer}.<br>
 * セルの色付けは行わない.
 */
class ResultCellRenderer extends DefaultTableCellRenderer {
	final ResultTablePanel resultTablePanel;

	/**
	 *
	 * @param resultTablePanel 親パネル.
	 */
	ResultCellRenderer(ResultTablePanel resultTablePanel) {
		this.resultTablePanel = Objects.requireNonNull(resultTablePanel);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row,
		int column) {
		return super.getTableCellRendererComponent(table, value, false, false, row, column);
	}

}
