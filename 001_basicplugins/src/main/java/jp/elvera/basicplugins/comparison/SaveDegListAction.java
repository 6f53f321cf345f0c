/*
 * Saves the DEG lists of the current results into a folder the user picks. It does nothing when
 * every comparison has zero DEGs. Otherwise it builds a folder name from the analysis parameters,
 * asks before replacing a folder with that name, and hands the work to an ImportWorker in DEG
 * mode.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.MeasurementListChooser;
import jp.elvera.framework.ui.SeriesItemChooser.SelectionMode;

final class SaveDegListAction extends SaveListAction {
	/** マルチライン解析のフレーム */
	final CompareOneToAllFrame owner;

	SaveDegListAction(CompareOneToAllFrame owner) {
		super("Save DEG Lists");
		this.owner = owner;
	}

	/**
	 * Each early return leaves the tree unchanged: no DEGs at all, a dialog that was not approved,
	 * or no folder selected.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// リストが０個の場合はなにもしない
		if (owner.resultList.parallelStream().allMatch((result) -> 0 == result.getDegCount())) {
			return;
		}

		// リストの保存先を選択
		final AnalysisParameters parameters = owner.parametersPanel.getModel();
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
		final StringBuilder builder = new StringBuilder();
		// Name example: reference Ctrl, threshold 2.0 and alpha 0.05 give "DEGs against [Ctrl] -
		// DEGs - x2.0", then the mode's short string, ", ", the test method, the p-value type and
		// "< 0.05". The comma appears only when both parts are on.
		builder.append("DEGs against [")
				.append(parameters.getSampleGroup().getName())
				.append("] - DEGs - ");
		final boolean isFoldChange = parameters.isFoldChange();
		if (isFoldChange) {
			builder.append('x')
					.append(parameters.getFoldChangeThreshold())
					.append(' ')
					.append(parameters.getFoldChangeMode().toShortString());
		}
		if (parameters.isStatisticalTest()) {
			if (isFoldChange) {
				builder.append(", ");
			}
			builder.append(parameters.getStatisticalTestMethod())
					.append(' ')
					.append(parameters.getPValueType())
					.append(" < ")
					.append(parameters.getAlpha());
		}
		final String degsName = builder.toString();
		// The last component of the chosen path is the folder in which the new list folder is
		// created.
		final SeriesItemTreeNode parentNode = (SeriesItemTreeNode)parentPath.getLastPathComponent();
		if (alreadyExists(parentNode, degsName)) {
			// Any answer other than YES, including closing the dialog, keeps the existing
			// folder.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, MessageFormat.format(OVERWRITE_CONFIRMATION_MESSAGE_PATTERN, degsName), OVERWRITE_CONFIRMATION_DIALOG_TITLE, JOptionPane.YES_NO_OPTION)) {
				return;
			}
		}
		// リストの保存処理
		FrameworkComponentUtilities.showMouseInterceptor((Component)e.getSource());
		// The interceptor shown above blocks the pointer until ImportWorker.done hides it.
		new ImportWorker(owner, series, parentNode, degsName, owner.resultList, true).execute();
	}
}
