/*
 * Closes the Compare One to All window when its Cancel button is pressed, by disposing the frame
 * it was built with.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CompareOneToAllCancelAction extends AbstractAction {

	final CompareOneToAllFrame frame;

	CompareOneToAllCancelAction(CompareOneToAllFrame frame) {
		super("Cancel");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.dispose();
	}

}
