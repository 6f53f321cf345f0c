/*
 * Preview for passed measurements; the IDs are read after the worker installs the fresh result.
 */
package jp.elvera.basicplugins.filter;

import java.util.Set;

class PreviewKeptAction extends PreviewAction {

    final FilterPlugin owner;
    PreviewKeptAction(FilterPlugin owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    Set<String> getTargetMeasurementIDSet() {
        return this.owner.selection.getPassedIds();
    }

}
