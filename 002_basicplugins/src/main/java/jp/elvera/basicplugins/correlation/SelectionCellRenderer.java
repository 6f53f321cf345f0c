/*
 * Renders table cells. Float values are right-aligned and formatted with the analysis's shared
 * valueFormat, and NaN shows as an empty cell. A row whose first-column value is in the analysis's
 * selectedIDSet gets the measurement selection colour, unless the table row itself is selected.
 */
package jp.elvera.basicplugins.correlation;

import java.awt.Color;
import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * テーブルレンダラー:計測値列
 *
 *
 */
class SelectionCellRenderer extends DefaultTableCellRenderer {
    /**
     * Read from UIManager under "Measurement.selectionColor" when the renderer is built; UIManager
     * returns null if that key has no value.
     */
    private final Color SELECTED_ID_BACKGROUND_COLOR
        = (Color) UIManager.get("Measurement.selectionColor");

    final CorrelationAnalysis analysis;

    SelectionCellRenderer(CorrelationAnalysis analysis) {
        super();
        this.analysis = Objects.requireNonNull(analysis);
    }

    /** {@inheritDoc} */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Float f) {
            if (Float.isNaN(f)) {
                setText("");
            } else {
                setText(CorrelationAnalysis.valueFormat.format(f.floatValue()));
            }
            setHorizontalAlignment(RIGHT);
        }
        if (isSelected) {
            // Selected rows keep the selection background that the super call already set.
            return this;
        }
        if (analysis.selectedIDSet.contains(Objects.toString(table.getValueAt(row, 0)))) {
            setBackground(SELECTED_ID_BACKGROUND_COLOR);
        } else {
            // The background is reset on every call because this single renderer component is
            // reused for every cell.
            setBackground(Color.white);
        }
        return this;
    }

}
