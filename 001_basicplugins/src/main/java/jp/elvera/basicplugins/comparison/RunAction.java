/*
 * Prepares the window for a new run and starts it: save actions are disabled, the progress bar
 * restarts at 0, all result panels and the overlaps model are cleared, and mouse input is blocked
 * until PairwiseComparisonTask.done hides the interceptor. A new task is built on each click
 * because it copies the parameters in its constructor.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.ActionEvent;
import java.util.stream.Stream;

import javax.swing.AbstractAction;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

@SuppressWarnings("serial")
final class RunAction extends AbstractAction {

	final ComparePairsFrame frame;


	RunAction(ComparePairsFrame frame) {

		super( "Run" );

		this.frame = frame;

	}


	@Override
	public void actionPerformed(ActionEvent e) {

		Stream.of( frame.saveFilterPassingListsAction, frame.saveDEGListsAction ).forEach( a -> a.setEnabled( false ) );

		frame.progressBar.setValue( 0 );
		frame.progressBar.setVisible( true );

		frame.resultTablePanel.clear();
		frame.degChartPanel.clear();
		frame.correlationChartPanel.clear();
		frame.overlapsPanel.setEnabled( false );
		frame.overlapsPanel.getModel().reset();
		frame.maxSampleGroupLabel.setVisible( false );

		FrameworkComponentUtilities.showMouseInterceptor( frame );

		frame.tool.deleteTempFiles();
		ComparePairsPlugin.logger.fine( "Compare All Pairs started." );


		new PairwiseComparisonTask( frame ).execute();

	}

}
