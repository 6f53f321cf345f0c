/*
 * Stores the window's parameter settings and the Combine DEGs expansion on the plugin when the
 * window closes, so ComparePairsFrame and ExpandOnOpenListener can restore them next time, then
 * clears the result panels, disposes the window and deletes temporary files. Both windowClosing
 * and windowClosed run it, so closing from the title bar and disposing directly, as CancelAction
 * does, both store the settings.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jp.elvera.framework.ui.VerticalDisclosurePane;

class SaveOnCloseListener extends WindowAdapter {

	final ComparePairsFrame frame;
	final ComparePairsPlugin tool;
	final VerticalDisclosurePane disclosurePane;


	SaveOnCloseListener( ComparePairsFrame frame, ComparePairsPlugin tool, VerticalDisclosurePane disclosurePane ) {

		this.frame = frame;
		this.tool = tool;
		this.disclosurePane = disclosurePane;

	}


	@Override
	public void windowClosing( WindowEvent e ) {
		saveSettingsAndClose();
	}


	@Override
	public void windowClosed( WindowEvent e ) {
		saveSettingsAndClose();
	}


	private void saveSettingsAndClose() {

		AnalysisParameters parameters = frame.parametersPanel.getModel();

		// Each field is one of the values ComparePairsFrame passes to ParameterPanel when a new
		// window is built.
		frame.tool.filterAction = parameters.getFilterType();
		frame.tool.useFoldChange = parameters.isFoldChange();
		frame.tool.foldChangeThreshold = parameters.getFoldChangeThreshold();
		frame.tool.direction = parameters.getFoldChangeMode();
		frame.tool.useStatisticalTest = parameters.isStatisticalTest();
		frame.tool.testType = parameters.getStatisticalTestMethod();
		frame.tool.correction = parameters.getPValueType();
		frame.tool.alpha = parameters.getAlpha();
		frame.tool.combineDegsExpanded = disclosurePane.isExpanded();

		frame.resultTablePanel.clear();
		frame.degChartPanel.clear();
		frame.correlationChartPanel.clear();
		frame.overlapsPanel.setEnabled( false );
		frame.overlapsPanel.getModel().reset();

		// This window is disposed last, after its settings have been stored; a newer window of the
		// plugin stays open.
		frame.dispose();
		frame.tool.deleteTempFiles();

	}

}
