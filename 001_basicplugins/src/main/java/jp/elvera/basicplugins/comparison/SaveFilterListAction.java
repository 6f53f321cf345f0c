/*
 * Saves the filter-passing lists of the current results into a folder the user picks. It stops
 * when there are no filter conditions or when every comparison passed zero genes. Otherwise it
 * names the folder from the reference group, the filter type and the conditions, confirms any
 * overwrite, and runs an ImportWorker in filter-passing mode.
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

import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.MeasurementListChooser;
import jp.elvera.framework.ui.SeriesItemChooser.SelectionMode;

final class SaveFilterListAction extends SaveListAction {
	/** マルチライン解析のフレーム */
	final CompareOneToAllFrame owner;

	SaveFilterListAction(CompareOneToAllFrame owner) {
		super("Save Filter Passing Lists");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The parameters, including the filter conditions used in the name, are read from the
		// panel when the action fires.
		final AnalysisParameters parameters = owner.parametersPanel.getModel();
		final List<SampleMeasurementFilter> filters = parameters.getFilters();
		// フィルタがない場合
		if (filters.isEmpty()) {
			return;
		}
		// リストが０個の場合はなにもしない
		if (owner.resultList.parallelStream().allMatch((result) -> 0 == result.getFpgCount())) {
			return;
		}

		// リストの保存先を選択
		final ISeries series = parameters.getMeasurementList().getSeries();
		final MeasurementListChooser chooser = new MeasurementListChooser(series);
		chooser.setSelectionMode(SelectionMode.FOLDER);
		if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(owner)) {
			return;
		}
		final TreePath parentPath = chooser.getSelectedPath();
		if (null == parentPath) {
			return;
		}
		// 群ごとの保存先ノードとリスト名
		final String fpgsName = String.format("Filter Passing Genes against [%1$s] - %2$s %3$s",
				parameters.getSampleGroup().getName(),
				parameters.getFilterType().toShortString(),
				filters.stream().map(Object::toString).collect(Collectors.joining(", ")));
		// Name example: reference Ctrl with two conditions gives "Filter Passing Genes against
		// [Ctrl] - " plus the filter type's short string, a space, and each condition's toString
		// joined by ", ".
		final SeriesItemTreeNode parentNode = (SeriesItemTreeNode)parentPath.getLastPathComponent();
		// すでにある場合は上書きを確認
		if (alreadyExists(parentNode, fpgsName)) {
			// Only YES replaces the folder, while NO or closing the dialog cancels.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, MessageFormat.format(OVERWRITE_CONFIRMATION_MESSAGE_PATTERN, fpgsName), OVERWRITE_CONFIRMATION_DIALOG_TITLE, JOptionPane.YES_NO_OPTION)) {
				return;
			}
		}

		// リストの保存処理
		FrameworkComponentUtilities.showMouseInterceptor((Component)e.getSource());
		// false makes ImportWorker read each comparison's filter-passing cache file.
		new ImportWorker(owner, series, parentNode, fpgsName, owner.resultList, false).execute();
	}
}
