/*
 * Saves the filter passing gene lists of the last run into a folder the user picks in the series
 * tree. It returns silently when no filter is set or when no comparison passed any gene. It asks
 * before overwriting a folder of the same name, then hands the saving to a SaveListsWorker with
 * useDeg false.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.MeasurementListChooser;
import jp.elvera.framework.ui.SeriesItemChooser.SelectionMode;

final class SaveFilterPassingListsAction extends SaveListAction {

	final ComparePairsFrame frame;

	SaveFilterPassingListsAction(ComparePairsFrame frame) {
		super("Save Filter Passing Lists");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnalysisParameters params = frame.parametersPanel.getModel();
		List<SampleMeasurementFilter> filters = params.getFilters();
		if (filters.isEmpty()) {
			return;
		}

		if (frame.resultList.parallelStream()
				.allMatch(comp -> 0 == comp.getFpgCount())) {
			// No filter passing genes.
			return;
		}

		ISeries series = params.getMeasurementList().getSeries();
		MeasurementListChooser chooser = new MeasurementListChooser(series);
		chooser.setSelectionMode(SelectionMode.FOLDER);
		int result = chooser.showSaveDialog(frame);
		if (JFileChooser.APPROVE_OPTION == result) {
			TreePath treePath = chooser.getSelectedPath();
			if (treePath == null) {
				return;
			}

			IDataset data = params.getDataset();
			// The name combines the dataset name, the filter action's short form and every filter
			// joined by ", ", so runs with different filters get separate folders.
			String listName = String.format(
					"Filter Passing Genes at all pairs of [%1$s] - %2$s %3$s",
					data.getName(), params.getFilterType().toShortString(),
					filters.stream().map(Object::toString).collect(Collectors.joining(", ")));

			SeriesItemTreeNode rootNode = (SeriesItemTreeNode) treePath
					.getLastPathComponent();
			// Only a confirmation is asked here; SaveListsWorker itself replaces the existing
			// folder of that name.
			if (alreadyExists(rootNode, listName)) {
				int answer = JOptionPane.showConfirmDialog(frame,
						MessageFormat.format(
								"\"{0}\" already exists.\nAre you sure you want to overwrite?",
								listName),
						"Saving Lists", JOptionPane.YES_NO_OPTION);
				if (answer != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			// The interceptor is hidden in SaveListsWorker.done() whatever the outcome.
			FrameworkComponentUtilities.showMouseInterceptor((Component) e.getSource());
			new SaveListsWorker(frame, series, data, rootNode, listName,
					frame.resultList, false).execute();
		}
	}

}
