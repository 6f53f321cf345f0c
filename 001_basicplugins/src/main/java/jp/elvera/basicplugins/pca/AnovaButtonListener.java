/*
 * Routes clicks from the ANOVA window's bottom buttons back to the owning AnovaPlugin, telling
 * buttons apart by comparing the event source with the plugin's button fields.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action listener class for buttons
 *
 */
class AnovaButtonListener implements ActionListener {

	final AnovaPlugin owner;

	AnovaButtonListener(AnovaPlugin anovaPlugin) {
		this.owner = anovaPlugin;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int tabIndex = this.owner.tabbedPane.getSelectedIndex();
		if (e.getSource() == this.owner.saveButton) {
			AnovaPlugin.logger.fine("saveSelectedListsButton is clicked.");
			// Saving runs only while the first tab, the 1-way panel, is selected; with any other
			// tab index the click is logged and nothing is saved.
			if (tabIndex == 0) {
				this.owner.saveMeasurementList();
			}
		} else if (e.getSource() == this.owner.saveUnitButton) {
			AnovaPlugin.logger.fine("saveAUnitListButton is clicked.");

		} else if (e.getSource() == this.owner.cancelButton) {
			AnovaPlugin.logger.fine("cancelButton is clicked.");
			// Hiding rather than disposing keeps the frame for the next execute call.
			this.owner.frame.setVisible(false);

		}
	}

}
