/*
 * Renders the DEG-count matrix of DegChartPanel. Names in row 0 and column 0 and cells on or below
 * the diagonal are drawn plain on white and never as selected; cells above the diagonal are
 * right-aligned counts colored through the chart panel's color range.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
class PairCellRenderer extends DefaultTableCellRenderer {

	final ComparePairsPlugin tool;
	final DegChartPanel chartPanel;


	PairCellRenderer(DegChartPanel panel, ComparePairsPlugin tool) {

		chartPanel = panel;
		this.tool = tool;

	}


	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {

		Component component;
		// For example row 2, column 3 lies above the diagonal and is colored, while row 3, column
		// 2 is drawn plain.
		if ( 0 == row || 0 == column || column <= row ) {

			component = super.getTableCellRendererComponent( table, value, false, false, row, column );

			if ( 0 != row && 0 != column ) {
				( (JLabel)component ).setHorizontalAlignment( SwingConstants.RIGHT );
			} else {
				( (JLabel)component ).setHorizontalAlignment( SwingConstants.LEFT );
			}
			component.setBackground( Color.WHITE );

		} else {

			// Upper triangle: colored by the number of DEGs
			component = super.getTableCellRendererComponent( table, value, isSelected, false, row, column );
			( (JLabel)component ).setHorizontalAlignment( SwingConstants.RIGHT );

			// A selected cell keeps the default selection colors instead of its count color.
			if ( isSelected ) {
				return component;
			}

			if ( column <= row ) {
				component.setBackground( UIManager.getColor( "Panel.background" ) );
			} else {
				component.setBackground( chartPanel.colorRange.valueToColor( ( (Integer)value ).intValue() / 1f ) );
			}

		}

		return component;

	}

}
