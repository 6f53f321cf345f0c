package jp.elvera.basicplugins.pca;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

//CheckBoxCellEditor
//Edits the check box column; as in CheckBoxCellRenderer, check boxes of rows
//with less than 2 samples are disabled, so they cannot be ticked.
class CheckBoxCellEditor extends DefaultCellEditor
{

	public CheckBoxCellEditor()
	{
		// The one JCheckBox is reused as the editor for every row and enabled or disabled per
		// edited row.
		super(new JCheckBox());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// The last view column is "# sample", as the renderer reads it.
		component.setEnabled(1 < (int) table.getValueAt(row, table.getColumnCount()-1));
		return component;
	}
}
