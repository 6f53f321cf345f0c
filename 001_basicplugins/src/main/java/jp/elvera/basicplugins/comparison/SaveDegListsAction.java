/*
 * Saves the DEGs of every comparison as measurement lists into a series folder the user picks. It
 * returns without saving when no comparison has a DEG, when the dialog is cancelled or gives no
 * folder, or when the user declines to overwrite an existing name; otherwise SaveListsWorker
 * writes the lists in the background.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.MeasurementListChooser;
import jp.elvera.framework.ui.SeriesItemChooser;

@SuppressWarnings("serial")
final class SaveDegListsAction extends SaveListAction {

	final ComparePairsFrame frame;


	SaveDegListsAction( ComparePairsFrame frame ) {

		super( "Save DEG Lists" );

		this.frame = frame;

	}


	@Override
	public void actionPerformed( ActionEvent e ) {

	    // Also true for an empty result list, since allMatch holds when there are no elements.
	    if ( frame.resultList.parallelStream().allMatch( r -> 0 == r.getDegCount() ) ) {
	        return;
	    }

	    var p = frame.parametersPanel.getModel();

	    var series = p.getMeasurementList().getSeries();
	    var measurementListChooser = new MeasurementListChooser( series );
	    measurementListChooser.setSelectionMode( SeriesItemChooser.SelectionMode.FOLDER );
	    if ( JFileChooser.APPROVE_OPTION != measurementListChooser.showSaveDialog( frame ) ) {
	        return;
	    }

	    var path = measurementListChooser.getSelectedPath();
	    if ( null == path ) {
	        return;
	    }

	    var d = p.getDataset();

        var builder = new StringBuilder();
        // The name records the dataset and both filters: "DEGs at all pairs of [D] - DEGs - "
        // followed by the fold-change part, ", " and the test part; with neither filter it ends
        // after "DEGs - ".
        builder.append( "DEGs at all pairs of [" ).append( d.getName() ).append( "]" ).append( " - " ).append( "DEGs" ).append( " - " );
        var useFoldChange = p.isFoldChange();
        if ( useFoldChange ) {
            builder.append( "x" ).append( p.getFoldChangeThreshold() ).append( " " ).append( p.getFoldChangeMode().toShortString() );
        }

        if ( p.isStatisticalTest() ) {
            if ( useFoldChange ) {
                builder.append( ", " );
            }
            builder.append( p.getStatisticalTestMethod() ).append( " " ).append( p.getPValueType() ).append( " < " ).append( p.getAlpha() );
        }
        var listName = builder.toString();

        var folder = (SeriesItemTreeNode)path.getLastPathComponent();
        // alreadyExists is checked first, so the confirmation dialog appears only when the name is
        // taken.
        if ( ( alreadyExists( folder, listName ) ) && ( JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog( frame, MessageFormat.format( "\"{0}\" already exists.\nAre you sure you want to overwrite?", listName ), "Saving Lists", JOptionPane.YES_NO_OPTION ) ) ) {
            return;
        }

        FrameworkComponentUtilities.showMouseInterceptor( (Component)e.getSource() );
        new SaveListsWorker( frame, series, d, folder, listName, frame.resultList, true ).execute();

	}

}
