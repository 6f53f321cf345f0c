// Stand-in for the absent host API: a table model whose cells cannot be edited.
package jp.elvera.framework.ui;

import javax.swing.table.DefaultTableModel;

public class UneditableTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
