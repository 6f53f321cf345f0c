/*
 * Result table whose tooltips and selection both look up a row's DegResult in the owning panel's
 * resultList. Each view row is converted to a model row first, so a sorted view still finds the
 * right result. Columns 0 and 1 hold sample groups, column 2 filter-passing counts and column 3
 * DEG counts.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Objects;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.ui.DefaultTable;

/**
 * 結果テーブル.
 */
class ResultTable extends DefaultTable {
	final ResultTablePanel resultTablePanel;

	/**
	 *
	 * @param resultTablePanel 親パネル.
	 * @param dm 結果を{@link DegResult}形式で表現するモデルを設定する.
	 */
	ResultTable(ResultTablePanel resultTablePanel, TableModel dm) {
		super(dm);
		this.resultTablePanel = Objects.requireNonNull(resultTablePanel);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		Point p = e.getPoint();
		int row = this.rowAtPoint(p);
		int col = this.columnAtPoint(p);

		switch (col) {
			// サンプルグループの列.
			case 0:
			case 1:
				return ((ISampleGroup) this.getValueAt(row, col)).getName();

			// フィルタ通過数の列.
			case 2: {
				DegResult r = resultTablePanel.resultList.get(resultTablePanel.table.convertRowIndexToModel(row));
				// Shows the result's label followed by the filter count in parentheses.
				return MessageFormat.format("{0} ({1})", r.getLabel(), r.getFilterCount());
			}

			// DEG数の列.
			case 3: {
				DegResult r = resultTablePanel.resultList.get(resultTablePanel.table.convertRowIndexToModel(row));
				return MessageFormat.format("{0} ({1})", r.getDegLabel(), r.getDegCount());
			}
		}

		// Columns beyond 3 get no tooltip.
		return null;
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {
		updateDetailPreview(e);
		super.columnSelectionChanged(e);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updateDetailPreview(e);
		super.valueChanged(e);
	}

	private void updateDetailPreview(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}

		// A click selects the column before the row, so the first one comes without a row (-1).
		int row = getSelectedRow();
		// A negative row maps to -1, which matches no case, so the preview keeps its content until
		// a row is chosen.
		switch (row < 0 ? -1 : getSelectedColumn()) {
			case 0:
			case 1:
				resultTablePanel.previewPanel.setResult(null, null, false);
				break;

			case 2:
				// The last argument is false for the filter column and true for the DEG column,
				// the same true that DegTable passes for DEG counts.
				resultTablePanel.previewPanel.setResult(resultTablePanel.parameters,
					resultTablePanel.resultList.get(resultTablePanel.table.convertRowIndexToModel(row)), false);
				break;

			case 3:
				resultTablePanel.previewPanel.setResult(resultTablePanel.parameters,
					resultTablePanel.resultList.get(resultTablePanel.table.convertRowIndexToModel(row)), true);
				break;
		}
	}
}
