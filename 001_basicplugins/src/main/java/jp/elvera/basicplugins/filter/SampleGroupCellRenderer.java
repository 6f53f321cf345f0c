/*
 * Renders table cells with one reused JLabel that shows the value's text, optionally with an icon
 * looked up in UIManager, and is coloured like the table's selected or normal rows.
 */
package jp.elvera.basicplugins.filter;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SampleGroupCellRenderer implements TableCellRenderer {

	private final boolean	showIcon;
	private final JLabel	label;

	SampleGroupCellRenderer(final boolean showIcon) {
		this.showIcon = showIcon;
		label = new JLabel();
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
			final int column) {
		// value must be non-null, since toString is called on it directly.
		label.setText(value.toString());
		label.setIcon(showIcon ? UIManager.getIcon("subio.sampleGroundIcon") : null);
		// Opaque so that the background set below is actually painted.
		label.setOpaque(true);
		if (isSelected) {
			label.setBackground(table.getSelectionBackground());
			label.setForeground(table.getSelectionForeground());
		}
		else {
			label.setBackground(table.getBackground());
			label.setForeground(table.getForeground());
		}

		return label;
	}
}
