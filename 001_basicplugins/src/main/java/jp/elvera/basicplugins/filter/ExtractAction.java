/*
 * Extract button: saves the measurements that passed the last completed filter run as a new
 * measurement list.
 */
package jp.elvera.basicplugins.filter;

import java.util.Set;

class ExtractAction extends MeasurementListAction {

    final FilterPlugin owner;
    ExtractAction(FilterPlugin owner) {
        super(owner, "Extract");
        this.owner = owner;
    }

    @Override
    Set<String> getTargetMeasurementIDSet() {
        // Read at click time, so it reflects the most recently installed classifier.
        return this.owner.selection.getPassedIds();
    }

    @Override
    String getActionName() {
        return "Extract";
    }

}
