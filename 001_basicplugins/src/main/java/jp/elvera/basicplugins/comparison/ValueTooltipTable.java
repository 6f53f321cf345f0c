/*
 * Table whose tooltip shows the text of the cell under the mouse; an empty (null) cell gives no
 * tooltip. PairSelectionTable extends it for the DEG matrix.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

import jp.elvera.framework.ui.DefaultTable;

@SuppressWarnings("serial")
class ValueTooltipTable extends DefaultTable {

	final ComparePairsPlugin tool;


	ValueTooltipTable( ComparePairsPlugin tool, TableModel model ) {

		super( model );
		this.tool = tool;

	}


	@Override
	public String getToolTipText( MouseEvent e ) {

		var p = e.getPoint();
		var row = rowAtPoint( p );
		var column = columnAtPoint( p );
		var value = getValueAt( row, column );
		if ( null == value )  {
			return null;
		}

		return value.toString();

	}

}
