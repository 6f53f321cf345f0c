/*
 * Handles both windowClosing and windowClosed, so the settings are copied again when dispose fires
 * windowClosed. The second copy reads the same panel values. Closing through Cancel, which only
 * disposes, reaches saveSettings through windowClosed.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jp.elvera.framework.ui.VerticalDisclosurePane;

/**
 * Copies the parameters back to the plugin, clears results, disposes this window (not a newer one
 * of the plugin) and deletes the temporary files on window close.
 */
class SaveSettingsWindowListener extends WindowAdapter {

	final CompareOneToAllPlugin plugin;
	final VerticalDisclosurePane pane;
	final CompareOneToAllFrame frame;

	SaveSettingsWindowListener(CompareOneToAllFrame frame, CompareOneToAllPlugin plugin,
			VerticalDisclosurePane pane) {
		this.frame = frame;
		this.plugin = plugin;
		this.pane = pane;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		saveSettings();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		saveSettings();
	}

	/**
	 * The next CompareOneToAllFrame reads these plugin fields as its initial values, so the next
	 * window opens with the values set here.
	 */
	private void saveSettings() {
		final AnalysisParameters params = frame.parametersPanel.getModel();
		frame.plugin.filterAction = params.getFilterType();
		frame.plugin.useFoldChange = params.isFoldChange();
		frame.plugin.foldChangeThreshold = params.getFoldChangeThreshold();
		frame.plugin.direction = params.getFoldChangeMode();
		frame.plugin.useStatisticalTest = params.isStatisticalTest();
		frame.plugin.testType = params.getStatisticalTestMethod();
		frame.plugin.correction = params.getPValueType();
		frame.plugin.alpha = params.getAlpha();
		frame.plugin.overlapsExpanded = pane.isExpanded();
		frame.resultTablePanel.clear();
		frame.overlapsPanel.getModel().reset();

		frame.dispose();
		// Temporary files are deleted after the window is gone, so the next run starts without
		// cached results.
		frame.plugin.deleteTempFiles();
	}
}
