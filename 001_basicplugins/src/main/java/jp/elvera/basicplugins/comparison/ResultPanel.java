/*
 * Lists one row per group comparison (case group, reference group, count of filter-passing genes,
 * count of DEGs), with copy and save buttons above and a PreviewPanel below. setResults keeps the
 * parameters and the result list and fills the model in list order. ResultTable reads both fields
 * for its tooltips and to send the selected comparison to previewPanel. clear disables the actions
 * and table and empties the preview.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

class ResultPanel extends JPanel {
    private final String[] HEADERS = new String[] { "Case Group", "Reference Group","# Filter Passing Genes", "# DEGs" };

    private final DefaultTableModel tableModel = new ResultTableModel(this, new Object[][] {}, HEADERS);
    private static final int COLUMN_CASE_GROUP = 0;
    private static final int COLUMN_REFERENCE_GROUP = 1;
    private static final int COLUMN_PASSING_GENES = 2;
    private static final int COLUMN_DEGS = 3;
    /**
     * ResultTable keeps this panel so its selection handler can reach resultList, parameters and
     * previewPanel.
     */
    final JTable table = new ResultTable(this, tableModel);

    /**
     * The true flag makes the export include a header row, taken from the column identifiers.
     */
    private final Action copyTableAction = new CopyTableAction(table, true);
    private final Action saveAsTextAction;

    /**
     * Create the panel.
     */
    ResultPanel(final String basename) {
        super();
        saveAsTextAction = new SaveTextAction(table, true, basename);

        setLayout(new BorderLayout());

        final JToolBar toolBar = new JToolBar();
        this.add(toolBar, BorderLayout.NORTH);
        toolBar.setFloatable(false);
        Stream.of(copyTableAction, saveAsTextAction).forEach( (action) -> {
            final JButton button = new JButton(action);
            toolBar.add(button);
            button.setFocusable(false);
            button.setBorderPainted(false);
        });

        final JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.add(scrollPane, BorderLayout.CENTER);

        scrollPane.setViewportView(table);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(true);
        table.setDefaultRenderer(Object.class, new ResultCellRenderer(this));
        // The table stays disabled until setResults enables it.
        table.setEnabled(false);

        previewPanel = new PreviewPanel(basename);
        this.add(previewPanel, BorderLayout.SOUTH);

        Stream.of(copyTableAction, saveAsTextAction).forEach( (action) -> {
            action.setEnabled(false);
        });
    }

    void clear() {
        Stream.of(copyTableAction, saveAsTextAction).forEach( (action) -> action.setEnabled(false));
        // Null parameters and result with false empty the preview.
        previewPanel.setResult(null, null, false);
        table.setEnabled(false);

        if (resultList != null) {
            // This empties, in place, the same list object that was given to setResults, because
            // the field keeps that reference.
            resultList.clear();
        }
    }

    void setResults(
            final AnalysisParameters parameters,
            final List<GroupComparison> resultList) {
        this.parameters = parameters;
        this.resultList = resultList;

        // Rows follow resultList order, so a model row index is also an index into resultList, and
        // ResultTable relies on this after convertRowIndexToModel.
        tableModel.setDataVector(
                resultList.stream()
                .map( (comparison) -> new Object[] {
                        comparison.getGroup(),
                        comparison.getReferenceGroup(),
                        comparison.getFpgCount(),
                        comparison.getDegCount() })
                .toArray( (size) -> new Object[size][] ),
                HEADERS);

        Stream.of(copyTableAction, saveAsTextAction).forEach( (action) -> {
            action.setEnabled(true);
        });
        table.setEnabled(true);
    }

    final PreviewPanel previewPanel;
    /**
     * ResultTable reads this field, and it starts as an empty list before any results arrive.
     */
    List<GroupComparison> resultList = new ArrayList<>();
    AnalysisParameters parameters;
}
