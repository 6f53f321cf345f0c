/*
 * Filter Out button: saves the measurements that failed the last completed filter run as a new
 * measurement list.
 */
package jp.elvera.basicplugins.filter;

import java.util.Set;

class FilterOutAction extends MeasurementListAction {

    final FilterPlugin owner;
    FilterOutAction(FilterPlugin owner) {
        super(owner, "Filter Out");
        this.owner = owner;
    }

    @Override
    Set<String> getTargetMeasurementIDSet() {
        return owner.selection.getFailedIds();
    }

    @Override
    String getActionName() {
        // This word, not the button label, starts the generated list name.
        return "Remove";
    }

}
