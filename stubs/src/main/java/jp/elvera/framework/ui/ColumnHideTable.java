// Stand-in for the absent host API: a table whose columns can be hidden.
package jp.elvera.framework.ui;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ColumnHideTable extends JTable {

	private static final long serialVersionUID = 1L;

	public ColumnHideTable(TableModel model) {
		super(model);
	}

	/** Row heights are never resized by the user in this stand-in, so the flag changes nothing. */
	public void setRowResizable(boolean resizable) {
	}

	/** Hides a model column by giving it zero width; it stays at its view index, so getValueAt still reaches it. */
	public void hideColumn(int modelColumnIndex) {
		int viewIndex = convertColumnIndexToView(modelColumnIndex);
		if (viewIndex < 0) {
			return;
		}
		TableColumn column = getColumnModel().getColumn(viewIndex);
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setPreferredWidth(0);
		column.setWidth(0);
		column.setResizable(false);
	}
}
