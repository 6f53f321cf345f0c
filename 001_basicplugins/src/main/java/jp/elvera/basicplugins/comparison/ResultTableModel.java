package jp.elvera.basicplugins.comparison;

import javax.swing.table.DefaultTableModel;

/**
 * Makes every cell read-only. The panel reference is stored but never read here.
 */
class ResultTableModel extends DefaultTableModel {
    ResultTableModel(final ResultPanel resultPanel, final Object[][] dataVector, final Object[] columnIdentifiers) {
        super(dataVector, columnIdentifiers);
        this.resultPanel = resultPanel;
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }

    final ResultPanel resultPanel;
}
