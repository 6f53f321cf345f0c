package jp.elvera.basicplugins.filter;

import java.util.Objects;
import java.util.Set;

/**
 * Saves the measurements matching the rule to a new measurement list.
 */
class ExtractAction extends ExportAction {
  /**
   * Also holds the same owner as the superclass field.
   */
  final FilterPlugin owner;

  ExtractAction(final FilterPlugin owner) {
    super(owner, "Extract");
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  Set<String> getTargetMeasurementIDSet() {
    // Extract keeps the measurements that passed the rule.
    return owner.selection.getPassedIds();
  }

  @Override
  String getActionName() {
    return "Extract";
  }
}
