/*
 * Lets the Sample Group field take a dropped group node. The base handler checks the drop, then
 * importNode looks the group up in the panel's series by node ID.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.model.SeriesItemTreeNode.Kind;

/**
 * Drop of a sample group onto the Sample Group field.
 */
@SuppressWarnings("serial")
final class SampleGroupTransferHandler extends TreeNodeTransferHandler {

    SampleGroupTransferHandler(final ParameterPanel panel) {
        super(panel);
    }

    @Override
    boolean accepts(final SeriesItemTreeNode node) {
        // Only sample group nodes pass; a dataset node is refused here.
        return node.getKind() == Kind.SAMPLE_GROUP;
    }

    @Override
    void importNode(final SeriesItemTreeNode node) {
        panel.setSampleGroup(panel.series.getSampleGroup(node.getID()));
    }
}
