/*
 * Saves the panel model's overlap list into the currently selected series. The chooser path
 * supplies both the list name and the folder that receives it.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.MeasurementListChooser;

final class SaveOverlapsAction extends AbstractAction {
	
	final OverlapsPanel panel;
	
	SaveOverlapsAction(OverlapsPanel panel) {
		super("Save Overlaps");
		this.panel = Objects.requireNonNull(panel);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Does nothing unless the panel is on screen.
		if (!panel.isShowing()) return;
		
		final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
		if (null == series) return;
		
		// Select save target
		final MeasurementListChooser chooser = new MeasurementListChooser(series);
		if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(SwingUtilities.getWindowAncestor(panel))) return;
		final TreePath path = chooser.getSelectedPath();
		if (null == path) return;
		
		// The list from the model is renamed and added directly; it must be a
		// DefaultMeasurementList, or the cast throws.
		final IMeasurementList list = panel.model.getOverlapList();
		((DefaultMeasurementList) list).setName(path.getLastPathComponent().toString());
		// The last path element gives the name and its parent element the folder.
		series.add(list, (SeriesItemTreeNode) path.getParentPath().getLastPathComponent());
	}
	
}
