// Stand-in for the absent host API: the host's plain table.
package jp.elvera.framework.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class DefaultTable extends JTable {

	private static final long serialVersionUID = 1L;

	public DefaultTable(TableModel model) {
		super(model);
	}
}
