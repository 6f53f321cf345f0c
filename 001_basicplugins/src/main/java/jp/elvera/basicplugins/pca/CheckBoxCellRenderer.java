package jp.elvera.basicplugins.pca;

import static jp.elvera.basicplugins.pca.AnovaPanel.logger;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

//CheckBoxCellRenderer
//Renders the check box column; check boxes of rows with less than 2 samples
//are disabled.
class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer
{

	/**
	 * コンストラクタ．
	 * constructor
	 */
	public CheckBoxCellRenderer()
	{
        setOpaque(true);
	}
	/**
	 * getTableCellRendererComponent.
	 *
	 * @param table table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param column
	 *
	 * @return component
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{

	    //value parsable check
	    if(column == 0)
	    {
	        try
	        {
	            // The last view column must be "# sample" and hold an Integer; otherwise the cast
	            // fails, and the failure is only logged, leaving this reused component in the
	            // state of the previous cell.
	            int count = (int) table.getValueAt(row, table.getColumnCount()-1);
	            setBackground(isSelected ? table.getSelectionBackground(): table.getBackground());
	            // Going through toString means a Boolean or a "true" string both show as checked;
	            // a null value throws into the catch below.
	            setSelected(Boolean.parseBoolean(value.toString()));

	            boolean enableCheckBox = 1 < count;
	            setEnabled(enableCheckBox);
	            setToolTipText(enableCheckBox ? null : "This contains less than 2 samples");
	        }
	        catch(Exception e)
	        {
	        	logger.log(Level.INFO, "Exception", e);
	        }
	    }

	    // A single instance is returned for every cell, so every property must be set on each
	    // call.
	    return this;
	}
}
