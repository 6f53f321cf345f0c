/*
 * Shows pairwise DEG counts as a square matrix whose first row and first column hold the sample
 * groups, with counts above the diagonal colored by PairCellRenderer. setResults fills the table
 * from the parameters and the result map built by PairwiseComparisonTask and enables the copy and
 * save actions; clear empties the table and the map and disables them again. PairSelectionTable
 * reads parameters and resultMap to show the selected comparison in previewPanel, which is why
 * both are set before the table is enabled.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.AbstractColorRange;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.RGBColorRange;
import jp.elvera.framework.ui.UneditableTableModel;

import org.apache.commons.collections4.map.MultiKeyMap;
import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings("serial")
final class DegChartPanel extends JPanel {

	private final DefaultTableModel tableModel = new UneditableTableModel();
	private final JTable table = new PairSelectionTable( this, tableModel );
	/**
	 * Maps a DEG count to a color running from white at 0 to the preference's upper color at the
	 * upper value set in setResults.
	 */
	final AbstractColorRange colorRange = new RGBColorRange( 0f, Color.WHITE, 100f, Color.BLACK );

	private final Action copyTableAction = new CopyTableAction( table, false );

	private final Action saveAsTextAction = new SaveTextAction( table, false, "Compare All Pairs" );
	private final Action saveAsImageAction = new SaveImageAction( table, "Compare All Pairs" );

	final PreviewPanel previewPanel;

    /**
     * Null until the first setResults call; PairSelectionTable reads both when a cell is selected.
     */
    AnalysisParameters parameters;
    MultiKeyMap<ISampleGroup, GroupComparison> resultMap;
	final ComparePairsPlugin tool;


	DegChartPanel(ComparePairsPlugin tool) {

		this.tool = tool;

		setLayout( new BorderLayout() );

		var toolBar = new JToolBar();
		add( toolBar, BorderLayout.NORTH );
		toolBar.setFloatable( false );

		Stream.of( copyTableAction, saveAsTextAction, saveAsImageAction ).forEach( a -> {
			a.setEnabled( false );
			var b = new JButton( a );
			toolBar.add( b );
			b.setFocusable( false );
			b.setBorderPainted( false );
		} );

		var scroll = new JScrollPane( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		add( scroll, BorderLayout.CENTER );

		scroll.setViewportView( table );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		table.setColumnSelectionAllowed( true );
		table.setDefaultRenderer( Object.class, new PairCellRenderer( this, tool ) );
		// Disabled so no cell can be selected before any results exist.
		table.setEnabled( false );

		// The group names are shown in the first row, so the regular header is hidden
		tableModel.addTableModelListener( e -> scroll.getColumnHeader().setVisible( false ) );

		previewPanel = new PreviewPanel( "Compare All Pairs" );
		add( previewPanel, BorderLayout.SOUTH );

		var preference = SubioPlatform.getInstance().getPreferenceManager().getPlatformPreference();
		colorRange.setUpperColor( preference.getUpperColor() );

	}


	void clear() {

		Stream.of( copyTableAction, saveAsTextAction, saveAsImageAction ).forEach( a -> a.setEnabled( false ) );

		table.setEnabled( false );
		tableModel.setDataVector( new Object[0][0], null );

		if ( null != resultMap ) {
			// This is the same map instance handed to the correlation chart, so clearing it also
			// empties the data that panel was given.
			resultMap.clear();
		}

	}


	void setResults( AnalysisParameters parameters, MultiKeyMap<ISampleGroup, GroupComparison> resultMap ) {

		this.parameters = parameters;
		this.resultMap = resultMap;

		var sampleGroups = parameters.getDataset().getSampleGroups();
		// Half the list size is the count that reaches the upper color; for example 1000
		// measurements give an upper value of 500.
		colorRange.setUpperValue( parameters.getMeasurementList().size() / 2f );

		var dataVector = new ArrayList<Object[]>();
		// Row 0 repeats the group names after an empty corner cell and also serves as the column
		// identifiers below.
		dataVector.add( ArrayUtils.addAll( new Object[] { "" }, (Object[])sampleGroups ) );
		Arrays.stream( sampleGroups ).forEach( sg1 -> {
			var row = ArrayUtils.addAll( new Object[] { sg1 }, Arrays.stream( sampleGroups ).map( sg2 -> {
				Integer degCount;
				if ( sg2 == sg1 ) {
					degCount = 0;
				} else {
					// Keyed as (group, reference group), so the cell in row sg1 and column sg2
					// holds sg2 compared against sg1; a pair with no stored comparison leaves the
					// cell null, while the diagonal is always 0.
					var comparison = resultMap.get( sg2, sg1 );
					if ( null != comparison ) {
						degCount = comparison.getDegCount();
					} else {
						degCount = null;
					}
				}
				return degCount;
			} ).toArray( Object[]::new ) );
			dataVector.add( row );
		} );

		tableModel.setDataVector( dataVector.toArray( new Object[0][0] ), dataVector.get( 0 ) );

		var columnModel = table.getColumnModel();
		// If all columns at the first column's minimum width do not fit the viewport, auto-resize
		// is turned off and each column shrinks to its minimum so a horizontal scrollbar appears;
		// e.g. a 15-pixel minimum and 11 columns need 165 pixels.
		var width = columnModel.getColumn( 0 ).getMinWidth() * columnModel.getColumnCount();
		if ( table.getParent().getWidth() < width ) {
			table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
			var columnCount = columnModel.getColumnCount();
			for ( int i = 0; i < columnCount; i++ ) {
				var column = columnModel.getColumn( i );
				column.setPreferredWidth( column.getMinWidth() );
			}
		} else {
			table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
		}

		table.setEnabled( true );
		Stream.of( copyTableAction, saveAsTextAction, saveAsImageAction ).forEach( a -> a.setEnabled( true ) );

	}

}
