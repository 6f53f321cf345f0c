/*
 * Runs "Save Filter Passing Lists". It asks for a folder, names it after the reference group, the
 * settings and the filters, and asks before overwriting an existing name. It then starts
 * ListSaveWorker in filter mode, and that worker replaces any folder of the same name.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.MeasurementListChooser;
import jp.elvera.framework.ui.SeriesItemChooser.SelectionMode;

final class SaveFilterPassingListsAction extends NamedAction {
	
	final StatisticsConfig config;
	
	SaveFilterPassingListsAction(StatisticsConfig config) {
		super("Save Filter Passing Lists");
		this.config = Objects.requireNonNull(config);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Get UI data
		final AnalysisParameters parameters = config.parametersPanel.getModel();
		final List<FilterCriterion> filters = parameters.getFilters();
		// Returns when no filter is set or no result passed any filter, including an empty result
		// list.
		if (filters.isEmpty() || config.resultList.parallelStream().allMatch(result -> 0 == result.getFilterCount())) return;
		final ISeries series = parameters.getMeasurementList().getSeries();
		
		// Get target node for the new folder and the name of the folder
		final MeasurementListChooser chooser = new MeasurementListChooser(series);
		chooser.setSelectionMode(SelectionMode.FOLDER);
		// Any answer other than approve counts as cancelled.
		if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(config)) return;
		final TreePath path = chooser.getSelectedPath();
		if (null == path) return;
		// With reference group Ctrl and two filters printing as f1 and f2, the name is "Filter
		// Passing Genes against [Ctrl] - <settings short form> f1, f2".
		final String name = String.format("Filter Passing Genes against [%1$s] - %2$s %3$s", parameters.getSampleGroup().getName(), parameters.getSettings().toShortString(), filters.stream().map(FilterCriterion::toString).collect(Collectors.joining(", ")));
		final SeriesItemTreeNode targetNode = (SeriesItemTreeNode) path.getLastPathComponent();
		if (alreadyExists(targetNode, name) && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(config, MessageFormat.format("\"{0}\" already exists.\nAre you sure you want to overwrite?", name), "Saving Lists", JOptionPane.YES_NO_OPTION)) return;
		
		// Save
		FrameworkComponentUtilities.showMouseInterceptor((Component) e.getSource());
		// false selects the filter file and filter count for each result.
		new ListSaveWorker(config, series, targetNode, name, config.resultList, false).execute();
	}
	
}
