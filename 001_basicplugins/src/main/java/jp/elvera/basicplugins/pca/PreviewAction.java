/*
 * Copies the result panel's selected measurement IDs into the measurement selection of the series
 * currently selected in the platform. Nothing happens when no series is selected.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISeries;

/**
 * 選択されているIDを、選択中の系列の測定選択に反映するActionクラスです。
 */
final class PreviewAction extends AbstractAction {

	/**
	 * 親のPcaResultPanel
	 */
	final PcaResultPanel pcaResultPanel;

	/**
	 * PcaResultPanelのPreviewActionを作成します。
	 * 
	 * @param pcaResultPanel 親のPcaResultPanel
	 */
	PreviewAction(PcaResultPanel pcaResultPanel) {
		super("Preview");
		this.pcaResultPanel = pcaResultPanel;

		// Uses the "Preview" label as the tooltip text.
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
	}

	/**
	 * 選択されているIDを、選択中の系列の測定選択に反映します。
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		@SuppressWarnings("unchecked")
		var series = (ISeries<IMeasurement>)SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
		if (series != null) {
			// The whole ID set is handed over in a single select call.
			series.getMeasurementSelectionModel().select(pcaResultPanel.selectedIDSet);
		}
	}

}
