/*
 * Replaces the measurement selection of the selected series with the IDs in the panel model's
 * current overlap set.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.ActionEvent;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;

import jp.elvera.framework.IIdentified;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.ISeries;

final class PreviewOverlapsAction extends AbstractAction {

    final OverlapsPanel panel;

    PreviewOverlapsAction(final OverlapsPanel panel) {
        super("Preview Overlaps");
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Preview the measurements
        final ISeries series = SubioPlatform.getInstance()
                .getSeriesManager().getSelectedElement();
        // Without a selected series there is no selection to replace.
        if (series == null) {
            return;
        }
        // Each ID is wrapped in a new measurement by buildMeasurementList and then collected back
        // into a set, so the selection receives exactly the overlap IDs.
        series.getMeasurementSelectionModel().replaceSelection(panel.model.buildMeasurementList()
                .parallelStream()
                .map(IIdentified::getID)
                .collect(Collectors.toSet()));
    }

}
