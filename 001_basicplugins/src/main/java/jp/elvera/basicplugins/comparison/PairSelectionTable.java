package jp.elvera.basicplugins.comparison;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

/**
 * Table that shows the comparison for the selected upper-triangle cell in the preview panel.
 */
@SuppressWarnings("serial")
class PairSelectionTable extends ValueTooltipTable {

	final DegChartPanel chartPanel;


	PairSelectionTable(DegChartPanel panel, TableModel model) {

		super( panel.tool, model );
		chartPanel = panel;

	}


	/**
	 * Both row and column selection changes are handled, since with column selection allowed
	 * either can change the selected cell alone.
	 */
	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {
		updatePreview( e );
		super.columnSelectionChanged( e );
	}


	@Override
	public void valueChanged( ListSelectionEvent e ) {
		updatePreview( e );
		super.valueChanged( e );
	}


	private void updatePreview( ListSelectionEvent e ) {

		// Intermediate events during a drag are skipped, so the preview updates once per final
		// selection.
		if ( e.getValueIsAdjusting() ) {
			return;
		}

		var row = getSelectedRow();
		var column = getSelectedColumn();
		// Only cells above the diagonal outside the name row and column have a preview; any other
		// selection clears it.
		// A click selects the column before the row, so the first one comes without a row (-1).
		if ( ( 0 < row && 0 != column ) && ( column > row ) ) {
			chartPanel.previewPanel.setResult( chartPanel.parameters, chartPanel.resultMap.get( getValueAt( 0, column ), getValueAt( row, 0 ) ), true );
		} else {
			chartPanel.previewPanel.setResult( null, null, false );
		}

	}

}
