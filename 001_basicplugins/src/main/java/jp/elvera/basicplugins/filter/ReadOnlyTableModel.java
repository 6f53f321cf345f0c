package jp.elvera.basicplugins.filter;

import javax.swing.table.DefaultTableModel;

/**
 * Every cell reports non-editable, so clicking the histogram table never opens an editor.
 */
class ReadOnlyTableModel extends DefaultTableModel {

    final FilterPlugin owner;
    ReadOnlyTableModel(FilterPlugin owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int i, int i1) {
        return false;
    }

}
