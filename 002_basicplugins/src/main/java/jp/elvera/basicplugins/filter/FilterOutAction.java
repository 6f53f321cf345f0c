/*
 * Export variant that saves the measurements failing the rule as a new list; its dialog
 * description begins with the verb "Remove".
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;
import java.util.Set;

class FilterOutAction extends ExportAction {
  final FilterPlugin owner;
  FilterOutAction(final FilterPlugin owner) {
    super(owner, "Filter Out");
    this.owner = Objects.requireNonNull(owner);
  }
  @Override
  Set<String> getTargetMeasurementIDSet() {
    return owner.selection.getFailedIds();
  }
  @Override
  String getActionName() {
    return "Remove";
  }
}
