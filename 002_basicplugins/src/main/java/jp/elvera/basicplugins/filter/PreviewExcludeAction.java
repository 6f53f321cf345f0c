/*
 * Preview variant that highlights and selects the measurements that failed the rule, taken from
 * owner.selection.getFailedIds().
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;
import java.util.Set;

class PreviewExcludeAction extends PreviewAction {
  final FilterPlugin owner;
  PreviewExcludeAction(final FilterPlugin owner) {
    super(owner);
    this.owner = Objects.requireNonNull(owner);
  }
  @Override
  Set<String> getTargetMeasurementIDSet() {
    return owner.selection.getFailedIds();
  }
}
