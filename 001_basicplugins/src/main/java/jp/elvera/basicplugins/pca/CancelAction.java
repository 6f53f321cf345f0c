/*
 * Swing action labelled Cancel that closes the dialog through the plugin's dispose(), which also
 * releases its listeners and computed state.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

	final SimilarPatternsPlugin plugin;

	CancelAction(final SimilarPatternsPlugin plugin) {
		super("Cancel");

		this.plugin = plugin;

		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.plugin.dispose();
	}

}
