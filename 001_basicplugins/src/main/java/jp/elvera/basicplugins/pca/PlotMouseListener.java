/*
 * Toggles the plot region under a mouse click. It flips that SelectionState's selected flag, then
 * adds or removes the region's ids in the plot's shared selectedMeasurementIDSet and repaints.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PlotMouseListener extends MouseAdapter {
    final BasePlotPanel plot;

    PlotMouseListener(final BasePlotPanel plot) {
        this.plot = plot;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        final Point point = event.getPoint();

        for (final SelectionState selectionInfo : plot.areaInfoList) {
            // Bounds come from the plot's calcRects, so a click before bounds are set can match
            // nothing.
            if (selectionInfo.getBounds().contains(point)) {
                selectionInfo.setSelected(!selectionInfo.isSelected());
                if (selectionInfo.isSelected()) {
                    plot.selectedMeasurementIDSet.addAll(
                            selectionInfo.getSelectedIds());
                } else {
                    plot.selectedMeasurementIDSet.removeAll(
                            selectionInfo.getSelectedIds());
                }
                plot.repaint();
                // Stops at the first region that contains the point, so if bounds overlap only the
                // earliest region in areaInfoList is toggled.
                break;
            }
        }
    }
}
