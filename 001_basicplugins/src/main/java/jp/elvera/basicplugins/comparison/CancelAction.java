/*
 * Closes the comparison window by disposing it, which fires windowClosed so SaveOnCloseListener
 * stores settings and deletes temporary files.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class CancelAction extends AbstractAction {

	final ComparePairsFrame frame;


	CancelAction(ComparePairsFrame frame) {

		super( "Cancel" );

		this.frame = frame;

	}


	@Override
	public void actionPerformed( ActionEvent e ) {
		frame.dispose();
	}

}
