/*
 * Draws result cells with the default look but always passes false for selection and focus, so
 * cells never show a highlight or focus border while selection still drives the preview.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ResultCellRenderer extends DefaultTableCellRenderer {
    ResultCellRenderer(final ResultPanel resultPanel) {
        super();
        this.resultPanel = resultPanel;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        return super.getTableCellRendererComponent(table, value, false, false, row, column);
    }

    final ResultPanel resultPanel;
}
