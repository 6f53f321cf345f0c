/*
 * Keeps the histogram's highlighted IDs in step with the subscribed series' measurement selection.
 */
package jp.elvera.basicplugins.filter;

import jp.elvera.framework.event.MeasurementSelectionEvent;
import jp.elvera.framework.event.MeasurementSelectionListener;
import jp.elvera.framework.event.MeasurementSelectionModel;

class SelectionSyncListener implements MeasurementSelectionListener {

    final FilterPlugin owner;
    SelectionSyncListener(FilterPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void selectionChanged(MeasurementSelectionEvent ev) {
        // The event source is the selection model that fired, so its current selection is copied
        // into the histogram.
        MeasurementSelectionModel m = (MeasurementSelectionModel)ev.getSource();
        this.owner.histogram.setSelectedIds(m.getSelection());
    }

    @Override
    public void activeChanged(MeasurementSelectionEvent ev) {
    }

}
