/*
 * Runs "Save DEG Lists". When some result has DEGs, it asks for a target folder, builds a folder
 * name from the current parameters and asks before overwriting an existing name. It then starts
 * ListSaveWorker in DEG mode, and that worker replaces any folder of the same name.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Objects;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.MeasurementListChooser;
import jp.elvera.framework.ui.SeriesItemChooser.SelectionMode;

final class SaveDegListsAction extends NamedAction {
	
	final StatisticsConfig config;
	
	SaveDegListsAction(StatisticsConfig config) {
		super("Save DEG Lists");
		this.config = Objects.requireNonNull(config);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Returns when every result has zero DEGs, which includes an empty result list.
		if (config.resultList.parallelStream().allMatch(result -> 0 == result.getDegCount())) return;
		
		// Get UI data
		final AnalysisParameters parameters = config.parametersPanel.getModel();
		final ISeries series = parameters.getMeasurementList().getSeries();
		
		// Get target node for the new folder and the name of the folder
		final MeasurementListChooser chooser = new MeasurementListChooser(series);
		chooser.setSelectionMode(SelectionMode.FOLDER);
		// A return value other than APPROVE_OPTION means the dialog was cancelled or closed.
		if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(config)) return;
		final TreePath path = chooser.getSelectedPath();
		// A dialog that is approved with no selected path saves nothing.
		if (null == path) return;
		final StringBuilder newName = new StringBuilder();
		// Example with reference group Ctrl, fold change 2.0 on and p-value on: "DEGs against
		// [Ctrl] - DEGs - x2.0 <direction short form>, <test> <significance> < <cutoff>". With
		// both switches off, the name ends at "- DEGs - ".
		newName.append("DEGs against [").append(parameters.getSampleGroup().getName()).append("] - DEGs - ");
		final boolean useFoldChange = parameters.isFoldChangeEnabled();
		if (useFoldChange) newName.append("x").append(parameters.getFoldChange()).append(" ").append(parameters.getDirection().toShortString());
		if (parameters.isPValueEnabled()) {
			if (useFoldChange) newName.append(", ");
			newName.append(parameters.getTestType()).append(" ").append(parameters.getSignificance()).append(" < ").append(parameters.getPValue());
		}
		final String name = newName.toString();
		final SeriesItemTreeNode targetNode = (SeriesItemTreeNode) path.getLastPathComponent();
		// Overwriting needs an explicit Yes; No or closing the dialog cancels.
		if (alreadyExists(targetNode, name) && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(config, MessageFormat.format("\"{0}\" already exists.\nAre you sure you want to overwrite?", name), "Saving Lists", JOptionPane.YES_NO_OPTION)) return;
		
		// Save
		FrameworkComponentUtilities.showMouseInterceptor((Component) e.getSource());
		// The whole config.resultList is passed; ListSaveWorker picks the results matching each
		// group.
		new ListSaveWorker(config, series, targetNode, name, config.resultList, true).execute();
	}
	
}
