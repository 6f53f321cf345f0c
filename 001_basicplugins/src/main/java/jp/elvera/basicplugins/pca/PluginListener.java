/*
 * One shared listener for the correlation combo box and the min and max cutoff fields. Any change
 * asks the plugin to recompute its correlations and then repaints the histogram. Pressing Enter in
 * a field fires actionPerformed, and leaving the field fires focusLost.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PluginListener implements ActionListener, FocusListener, ItemListener {

	final SimilarPatternsPlugin plugin;

	PluginListener(final SimilarPatternsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		this.plugin.updateCorrelations();
		this.plugin.chartPanel.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.plugin.updateCorrelations();
		this.plugin.chartPanel.repaint();
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Focus is also lost while dispose() hides the dialog, so nothing is recomputed unless the
		// dialog is still showing.
		if (this.plugin.dialog != null && this.plugin.dialog.isShowing()) {
			this.plugin.updateCorrelations();
			this.plugin.chartPanel.repaint();
		}
	}

}
