/*
 * Asks where to store a new measurement list in the selected series. It builds the list from the
 * plotData points whose IDs are in selectedIDSet, each keeping its coefficient under the key
 * Coefficient, and adds it under the chosen parent node. It returns without change when the
 * selection is empty, no series is selected, the dialog is cancelled or no path is returned.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.MeasurementListChooser;

/**
 * 選択されている測定を係数付きのリストとして保存するActionクラスです。
 */
final class SaveListAction extends AbstractAction {

	/**
	 * 親のPcaResultPanel
	 */
	final PcaResultPanel pcaResultPanel;

	/**
	 * SaveListActionを作成します。
	 * 
	 * @param pcaResultPanel 親のPcaResultPanel
	 */
	SaveListAction(PcaResultPanel pcaResultPanel) {
		super("Save List");
		this.pcaResultPanel = pcaResultPanel;

		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
	}

	/**
	 * 選択されている測定を係数付きのリストとして保存します。
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (pcaResultPanel.selectedIDSet.isEmpty()) {
			return;
		}
		@SuppressWarnings("unchecked")
		var series = (ISeries<IMeasurement>)SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
		// Without a selected series there is nowhere to save the list.
		if (series == null) {
			return;
		}

		var chooser = new MeasurementListChooser(series);
		// The dialog is parented to the window that contains the panel; any result other than
		// approve stops here.
		if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(SwingUtilities.getWindowAncestor(pcaResultPanel))) {
			return;
		}
		var selectedPath = chooser.getSelectedPath();
		if (selectedPath == null) {
			return;
		}
		var measurementList = new DefaultMeasurementList();
		// The last element of the chosen path names the new list, and the parent path gives the
		// node it is added under.
		measurementList.setName(selectedPath.getLastPathComponent().toString());

		// Walking plotData rather than selectedIDSet keeps the plot order in the saved list and
		// skips selected IDs that have no plotted point.
		for (PlotPoint point : pcaResultPanel.plotData) {
			if (pcaResultPanel.selectedIDSet.contains(point.getMeasurementId())) {
				var measurement = new DefaultMeasurement(point.getMeasurementId());
				measurement.put("Coefficient", point.getCoefficient());
				measurementList.add(measurement);
			}
		}

		series.add(measurementList, (SeriesItemTreeNode<?>)selectedPath.getParentPath().getLastPathComponent());
	}
}
