/*
 * Selects, in the platform's currently selected series, the measurements of the panel model's
 * overlap list by replacing the existing measurement selection with their IDs.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.event.ActionEvent;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;

import jp.elvera.framework.IIdentified;
import jp.elvera.framework.SubioPlatform;

final class PreviewOverlapsAction extends AbstractAction {
	
	final OverlapsPanel panel;
	
	PreviewOverlapsAction(OverlapsPanel panel) {
		super("Preview Overlaps");
		this.panel = Objects.requireNonNull(panel);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// IDs are gathered into a set, so duplicates collapse. The series is looked up at click
		// time.
		SubioPlatform.getInstance().getSeriesManager().getSelectedElement().getMeasurementSelectionModel().replaceSelection(panel.model.getOverlapList().parallelStream().map(IIdentified::getID).collect(Collectors.toSet()));
	}
	
}
