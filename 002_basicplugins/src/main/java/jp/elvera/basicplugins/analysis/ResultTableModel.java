/*
 * Table model for the result panel, built from a data array and column names; it reports every
 * cell as not editable.
 */
package jp.elvera.basicplugins.analysis;

import java.util.Objects;

import javax.swing.table.DefaultTableModel;

class ResultTableModel extends DefaultTableModel {
	
	final ResultTablePanel panel;
	
	ResultTableModel(final ResultTablePanel panel, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		// A null panel fails with a NullPointerException.
		this.panel = Objects.requireNonNull(panel);
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
}
