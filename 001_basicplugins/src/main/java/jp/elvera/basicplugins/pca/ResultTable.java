/*
 * Shows results in a ColumnHideTable whose cells can never be edited, so the displayed values
 * cannot be changed by hand.
 */
package jp.elvera.basicplugins.pca;

import javax.swing.table.TableModel;

import jp.elvera.framework.ui.ColumnHideTable;

/**
 * table component
 *
 */
@SuppressWarnings("serial")
class ResultTable extends ColumnHideTable {

	final ResultPanel owner;

	ResultTable(ResultPanel owner, TableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
