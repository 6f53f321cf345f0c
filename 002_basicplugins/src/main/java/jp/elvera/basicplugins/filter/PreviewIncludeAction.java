/*
 * Preview variant that highlights and selects the measurements that passed the rule, taken from
 * owner.selection.getPassedIds().
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;
import java.util.Set;

class PreviewIncludeAction extends PreviewAction {
  final FilterPlugin owner;
  PreviewIncludeAction(final FilterPlugin owner) {
    super(owner);
    this.owner = Objects.requireNonNull(owner);
  }
  @Override
  Set<String> getTargetMeasurementIDSet() {
    return owner.selection.getPassedIds();
  }
}
