/*
 * Adds tooltips and selection handling to the results table. Tooltips show group names in the
 * first two columns and a name with its count in the two gene-count columns. Selecting a cell in
 * column 2 or 3 sends that row's comparison to the preview panel, with the DEG flag true only for
 * column 3, while a group column clears the preview.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.ui.DefaultTable;

class ResultTable extends DefaultTable {
    ResultTable(final ResultPanel resultPanel, final TableModel tableModel) {
        super(tableModel);
        this.resultPanel = resultPanel;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        final Point pos = event.getPoint();
        final int row = rowAtPoint(pos);
        final int column = columnAtPoint(pos);

        switch (column) {
        case 0: // case group
        case 1: // reference group
            // Columns 0 and 1 hold ISampleGroup objects, put there by ResultPanel.setResults.
            return ((ISampleGroup) getValueAt(row, column)).getName();

        case 2: { // filter passing genes
            // The view row is converted to a model row to index resultList. MessageFormat groups
            // digits by locale, so a count of 1200 may show as "1,200".
            final GroupComparison comparison = resultPanel.resultList.get(resultPanel.table.convertRowIndexToModel(row));
            return MessageFormat.format("{0} ({1})", comparison.getFpgName(), comparison.getFpgCount());
        }

        case 3: { // DEGs
            final GroupComparison comparison = resultPanel.resultList.get(resultPanel.table.convertRowIndexToModel(row));
            return MessageFormat.format("{0} ({1})", comparison.getDegName(), comparison.getDegCount());
        }

        default:
            break;
        }

        return null;
    }

    @Override
    public void columnSelectionChanged(final ListSelectionEvent event) {
        // Both column and row selection events lead to updatePreview, and the current row and
        // column together decide what it shows.
        updatePreview(event);
        super.columnSelectionChanged(event);
    }

    @Override
    public void valueChanged(final ListSelectionEvent event) {
        updatePreview(event);
        super.valueChanged(event);
    }

    private void updatePreview(final ListSelectionEvent event) {
        // Intermediate events during a drag are skipped, so the preview updates once the selection
        // settles.
        if (event.getValueIsAdjusting()) return;

        final int row = getSelectedRow();
        final int column = getSelectedColumn();

        // A click selects the column before the row, so the first one comes without a row.
        switch (row < 0 ? -1 : column) {
        case 0: // case group
        case 1: // reference group
            resultPanel.previewPanel.setResult(null, null, false);
            break;

        case 2: // filter passing genes
            // False asks the preview for the filter-passing genes.
            resultPanel.previewPanel.setResult(
                    resultPanel.parameters,
                    resultPanel.resultList.get(resultPanel.table.convertRowIndexToModel(row)),
                    false);
            break;

        case 3: // DEGs
            resultPanel.previewPanel.setResult(
                    resultPanel.parameters,
                    resultPanel.resultList.get(resultPanel.table.convertRowIndexToModel(row)),
                    true);
            break;

        default:
            break;
        }
    }

    final ResultPanel resultPanel;
}
