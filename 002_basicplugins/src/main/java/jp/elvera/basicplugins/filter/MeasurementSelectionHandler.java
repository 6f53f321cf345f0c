/*
 * Mirrors the series' measurement selection into the plugin's histograms. Each selection change
 * pushes the source model's current selection into histogramList as selected keys, and active
 * changes are ignored. FilterPlugin registers it in execute and removes it in dispose.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

import jp.elvera.framework.event.MeasurementSelectionEvent;
import jp.elvera.framework.event.MeasurementSelectionListener;
import jp.elvera.framework.event.MeasurementSelectionModel;

class MeasurementSelectionHandler implements MeasurementSelectionListener {
  final FilterPlugin owner;
  MeasurementSelectionHandler(final FilterPlugin owner) {
    this.owner = Objects.requireNonNull(owner);
  }
  @Override
  public void selectionChanged(final MeasurementSelectionEvent event) {
    final MeasurementSelectionModel model = (MeasurementSelectionModel) event.getSource();
    owner.histogramList.setSelectedKeys(model.getSelection());
  }
  @Override
  public void activeChanged(final MeasurementSelectionEvent event) {
  }
}
