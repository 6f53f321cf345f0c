/*
 * Starts an analysis run from the Run button by resetting the frame, clearing earlier temporary
 * files and handing the work to a new CompareWorker. The save actions are disabled and old results
 * cleared before the worker starts, so nothing from a previous run can be saved. The mouse
 * interceptor blocks input until the worker's done() hides it.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.ActionEvent;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

final class CompareOneToAllRunAction extends AbstractAction {

	final CompareOneToAllFrame frame;

	CompareOneToAllRunAction(CompareOneToAllFrame frame) {
		super("Run");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Stream.of(new Action[] { frame.saveFilterPassingListsAction, frame.saveDEGListsAction })
				.forEach(action -> action.setEnabled(false));

		frame.progressBar.setValue(0);
		frame.progressBar.setVisible(true);
		frame.resultTablePanel.clear();
		frame.overlapsPanel.setEnabled(false);
		frame.overlapsPanel.getModel().reset();
		frame.maxSampleGroupLabel.setVisible(false);
		FrameworkComponentUtilities.showMouseInterceptor(frame);

		frame.plugin.deleteTempFiles();
		CompareOneToAllPlugin.logger.fine(CompareOneToAllPlugin.title + " started.");
		new CompareWorker(frame).execute();
	}

}
