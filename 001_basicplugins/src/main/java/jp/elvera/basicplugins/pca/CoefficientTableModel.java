/*
 * Read-only table model for the coefficient table. Column 1 reports Float, so the auto-created row
 * sorter orders coefficients numerically and the table draws them with its Float renderer.
 */
package jp.elvera.basicplugins.pca;

import javax.swing.table.DefaultTableModel;

class CoefficientTableModel extends DefaultTableModel {
    final PcaResultPanel resultPanel;

    CoefficientTableModel(PcaResultPanel resultPanel) {
        this.resultPanel = resultPanel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 1) { // coefficient column
            return Float.class;
        } else {
            return super.getColumnClass(columnIndex);
        }
    }
}
