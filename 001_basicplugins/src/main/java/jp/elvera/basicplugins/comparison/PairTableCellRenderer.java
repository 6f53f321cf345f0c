/*
 * Draws the correlation matrix that ComparePairsPanel builds. Row 0 and column 0 show the group
 * labels on white, the diagonal shows "1", the lower triangle is blank, and only upper-triangle
 * cells show their value. Numbers there are shaded with the panel's colorRange, and NaN shows as
 * "NA" on the panel background color.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class PairTableCellRenderer extends DefaultTableCellRenderer {
    PairTableCellRenderer(final ComparePairsPanel panel, final ComparePairsPlugin plugin) {
        super();
        this.panel = panel;
        this.plugin = plugin;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        JLabel label;
        // Row 0 and column 0 hold the labels written by setResults, and passing false for
        // selection and focus keeps them plain.
        if ((0 == row) || (0 == column)) {
            label = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setBackground(Color.WHITE);
        } else if (column == row) {
            label = (JLabel) super.getTableCellRendererComponent(table, "1", false, false, row, column);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setBackground(UIManager.getColor("Panel.background"));
        } else if ((column < row)) {
            label = (JLabel) super.getTableCellRendererComponent(table, "", false, false, row, column);
            label.setBackground(UIManager.getColor("Panel.background"));
        } else {
            // A selected cell keeps the default selected look and gets no shading.
            if (isSelected) {
                label = (JLabel) super.getTableCellRendererComponent(table, value, true, false, row, column);
                label.setHorizontalAlignment(SwingConstants.RIGHT);
            } else if (!Float.isNaN((Float) value)) {
                label = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                label.setBackground(panel.colorRange.valueToColor((Float) value));
            } else {
                label = (JLabel) super.getTableCellRendererComponent(table, "NA", false, false, row, column);
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                label.setBackground(UIManager.getColor("Panel.background"));
            }
        }

        return label;
    }

    final ComparePairsPlugin plugin;
    final ComparePairsPanel panel;
}
