/*
 * Sends the dialog's window-close request to the plugin's dispose(), because execute sets the
 * dialog to do nothing on close.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {

	final SimilarPatternsPlugin plugin;

	DialogCloseAdapter(final SimilarPatternsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.plugin.dispose();
	}

}
