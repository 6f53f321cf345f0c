/*
 * Shows a square matrix of pairwise correlations between sample groups, with toolbar actions to
 * copy it or save it as text or an image. The constructor builds the toolbar, scroll pane and
 * table, and installs PairTableCellRenderer, which reads colorRange from this panel to shade
 * cells. setResults fills the model from a MultiKeyMap of GroupComparison objects, then enables
 * the table and actions. clear disables them again and empties the model.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.AbstractColorRange;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.RGBColorRange;
import jp.elvera.framework.preference.IPlatformPreference;
import jp.elvera.framework.ui.ScaleType;
import jp.elvera.framework.ui.UneditableTableModel;

import org.apache.commons.collections4.map.MultiKeyMap;
import org.apache.commons.lang3.ArrayUtils;

final class ComparePairsPanel extends JPanel {
    ComparePairsPanel(final ComparePairsPlugin plugin) {
        super();
        this.plugin = plugin;
        // tableModel is an initialized field, so it already exists here because field initializers
        // run right after super().
        table = new ValueTooltipTable(plugin, tableModel);
        // The range spans -1 to 1 with white as the middle color at 0, and its two end colors are
        // replaced below from the platform preferences.
        colorRange = new RGBColorRange(-1.0f, Color.WHITE, 1.0f, Color.BLACK, ScaleType.LINEAR, 0.0f, Color.WHITE);
        copyTableAction = new CopyTableAction(table, false);
        saveAsTextAction = new SaveTextAction(table, false, "Compare All Pairs");
        saveAsImageAction = new SaveImageAction(table, "Compare All Pairs");

        this.setLayout(new BorderLayout());

        final JToolBar toolBar = new JToolBar();
        this.add(toolBar, BorderLayout.NORTH);
        toolBar.setFloatable(false);
        // Actions start disabled because there is nothing to copy or save until setResults runs,
        // and the buttons are unfocusable so a click does not take focus away.
        Stream.of(copyTableAction, saveAsTextAction, saveAsImageAction).forEach( (action) -> {
            action.setEnabled(false);
            final JButton button = new JButton(action);
            toolBar.add(button);
            button.setFocusable(false);
            button.setBorderPainted(false);
        });

        final JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.add(scrollPane, BorderLayout.CENTER);

        scrollPane.setViewportView(table);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(false);

        table.setDefaultRenderer(Object.class, new PairTableCellRenderer(this, plugin));

        // The table stays disabled until results arrive, and selection is turned off both ways, so
        // cells act only as a display.
        table.setEnabled(false);
        // Every model change hides the column header, because setResults puts the group names in
        // data row 0 and that row serves as the header.
        tableModel.addTableModelListener((event) -> {
            scrollPane.getColumnHeader().setVisible(false);
        });

        final IPlatformPreference platformPreference = SubioPlatform.getInstance().getPreferenceManager().getPlatformPreference();
        // The preference's lower color goes to the range's upper end and its upper color to the
        // lower end, as written here.
        colorRange.setUpperColor(platformPreference.getLowerColor());
        colorRange.setLowerColor(platformPreference.getUpperColor());
    }

    void clear() {
        Stream.of(copyTableAction, saveAsTextAction, saveAsImageAction).forEach( (action) -> action.setEnabled(false));
        table.setEnabled(false);
        // Empty data with null identifiers leaves a model with no rows and no columns.
        tableModel.setDataVector(new Object[][] {}, null);
    }

    void setResults(final ISampleGroup[] groups, final MultiKeyMap<ISampleGroup, GroupComparison> map) {
        final List<Object[]> linesList = new ArrayList<>();

        // Row 0 is a blank corner cell followed by each group, so the labels live in the data
        // itself.
        linesList.add(ArrayUtils.addAll(new Object[] { "" }, groups));

        // Each group then gets one row holding itself in column 0 and one Float per group. For
        // groups A, B and C, the row for A holds 1.0 for A, then the correlation of map.get(B, A)
        // and of map.get(C, A), or NaN where the map has no entry.
        Arrays.stream(groups).forEach( (group1) -> {
            final Object[] lines = ArrayUtils.addAll(new Object[] { group1 }, Arrays.stream(groups).map( (group2) -> {
                Float value = Float.NaN;
                if (group2 == group1) {
                    value = 1.0f;
                } else {
                    final GroupComparison comp = map.get(group2, group1);
                    if (comp != null) {
                        value = comp.getCorrelation();
                    }
                }
                return value;
            }).toArray(Object[]::new));
            linesList.add(lines);
        });

        // Row 0 is also passed as the column identifiers, so the model has groups.length + 1
        // columns.
        tableModel.setDataVector(linesList.toArray(new Object[][] {}), linesList.get(0));

        final TableColumnModel columnModel = table.getColumnModel();
        // If column 0's minimum were 15 and there were 40 groups, this gives 600. A viewport
        // narrower than 600 turns auto resize off and sets every column to its minimum, so the
        // matrix scrolls sideways instead of squeezing.
        final int minWidth = columnModel.getColumn(0).getMinWidth() * groups.length;
        // The parent is the scroll pane's viewport, since the table was set as its view.
        if (table.getParent().getWidth() < minWidth) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            final int count = columnModel.getColumnCount();
            for (int i = 0; i < count; i++) {
                final TableColumn column = columnModel.getColumn(i);
                column.setPreferredWidth(column.getMinWidth());
            }
        } else {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }

        table.setEnabled(true);
        Stream.of(copyTableAction, saveAsTextAction, saveAsImageAction).forEach( (action) -> action.setEnabled(true));
    }

    private final DefaultTableModel tableModel = new UneditableTableModel();
    private final JTable table;

    /**
     * This is package-private so PairTableCellRenderer can map each correlation to a background
     * color.
     */
    final AbstractColorRange colorRange;
    final ComparePairsPlugin plugin;

    private final Action copyTableAction;
    private final Action saveAsTextAction;
    private final Action saveAsImageAction;
}
