package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.model.SeriesItemTreeNode.Kind;

/**
 * Drop of a dataset onto the DataSet field. Comparing pairs within the dataset needs at least two
 * sample groups, so in that mode a dataset with fewer is refused.
 */
@SuppressWarnings("serial")
final class DatasetTransferHandler extends TreeNodeTransferHandler {

    DatasetTransferHandler(final ParameterPanel panel) {
        super(panel);
    }

    @Override
    boolean accepts(final SeriesItemTreeNode node) {
        // The kind check runs first, so getDataset is called only for dataset nodes, and only when
        // pairs within the dataset are compared.
        return node.getKind() == Kind.DATASET
                && (panel.compareWithSampleGroup || 1 < panel.series.getDataset(node.getID()).getSampleGroups().length);
    }

    @Override
    void importNode(final SeriesItemTreeNode node) {
        panel.setDataset(panel.series.getDataset(node.getID()));
    }
}
