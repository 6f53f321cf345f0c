/*
 * Lets the Measurement List field take a dropped list node. The base handler checks the drop, then
 * importNode looks the list up in the panel's series by the node ID and sets it.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.model.SeriesItemTreeNode.Kind;

/**
 * Drop of a measurement list onto the Measurement List field.
 */
@SuppressWarnings("serial")
final class MeasurementListTransferHandler extends TreeNodeTransferHandler {

    MeasurementListTransferHandler(final ParameterPanel panel) {
        super(panel);
    }

    @Override
    boolean accepts(final SeriesItemTreeNode node) {
        // Plain and valued measurement lists are both taken; a dataset or sample group node is
        // refused.
        return node.getKind() == Kind.MEASUREMENT_LIST || node.getKind() == Kind.VALUED_MEASUREMENT_LIST;
    }

    @Override
    void importNode(final SeriesItemTreeNode node) {
        panel.setMeasurementList(panel.series.getMeasurementList(node.getID()));
    }
}
