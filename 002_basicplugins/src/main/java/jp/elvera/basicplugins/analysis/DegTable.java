/*
 * Table for the DEG chart that shows the selected pair in the chart's preview panel after each
 * finished row or column selection change.
 */
package jp.elvera.basicplugins.analysis;

import java.util.Objects;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

/**
 * 結果テーブル.
 */
class DegTable extends ValueTable {
	final DegChartPanel degChartPanel;

	/**
	 *
	 * @param degChartPanel 親パネル.
	 */
	DegTable(DegChartPanel degChartPanel, TableModel dm) {
		super(degChartPanel.plugin, dm);
		this.degChartPanel = Objects.requireNonNull(degChartPanel);
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {
		updatePreview(e);
		super.columnSelectionChanged(e);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updatePreview(e);
		super.valueChanged(e);
	}

	private void updatePreview(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}

		int row = getSelectedRow();
		int col = getSelectedColumn();

		// Only upper-right data cells name a pair; the lookup takes the column group from row 0
		// and the row group from column 0, the same order DegChartPanel used for the counts. Any
		// other cell clears the preview.
		if (0 != row && 0 != col && col > row) {
			DegResult result = degChartPanel.resultMap.get(getValueAt(0, col), getValueAt(row, 0));
			degChartPanel.previewPanel.setResult(degChartPanel.parameters, result, true);
		}
		else {
			degChartPanel.previewPanel.setResult(null, null, false);
		}
	}

}
