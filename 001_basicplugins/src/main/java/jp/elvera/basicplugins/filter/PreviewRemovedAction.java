/*
 * Preview for failed measurements; the IDs are read only after the worker installs the fresh
 * result.
 */
package jp.elvera.basicplugins.filter;

import java.util.Set;

class PreviewRemovedAction extends PreviewAction {

    final FilterPlugin owner;
    PreviewRemovedAction(FilterPlugin owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    Set<String> getTargetMeasurementIDSet() {
        return this.owner.selection.getFailedIds();
    }

}
