/*
 * Shows pairwise correlations as a square table in a scroll pane, with copy and save toolbar
 * actions enabled only while results are shown. setResults builds the matrix from a map keyed by
 * two sample groups and fits or scrolls the columns; clear empties the table and disables the
 * actions. CorrelationCellRenderer reads colorRange from this panel to colour each cell.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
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

/**
 * {@link ComparePairsFrame}のCorrelation Chartパネル.
 */
@SuppressWarnings("serial")
final class CorrelationChartPanel extends JPanel {
	/** 表のモデル. */
	private final DefaultTableModel tableModel = new UneditableTableModel();
	/** 表. */
	private final JTable table;
	/**
	 * 色付け用の{@link AbstractColorRange}. 相関係数の範囲-1.0f ~ +1.0fを色付けする.
	 */
	final AbstractColorRange colorRange;

	/** copy table to clipboard. */
	private final Action copyTableAction;
	/** 結果を表として保存. */
	private final Action saveAsTextAction;
	/** 結果を画像として保存. */
	private final Action saveAsImageAction;

	/**
	 * 親のComparePairsPlugin.
	 */
	final ComparePairsPlugin plugin;

	/**
	 *
	 * @param plugin 親のComparePairsPlugin.
	 */
	CorrelationChartPanel(ComparePairsPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin);
		table = new ValueTable(this.plugin, tableModel);
		// Spans correlation values from -1 to +1 on a linear scale; the end colours given here are
		// replaced from the preferences at the end of the constructor.
		colorRange = new RGBColorRange(-1f, Color.WHITE, 1f, Color.BLACK, ScaleType.LINEAR, 0f, Color.WHITE);

		copyTableAction = new CopyTableAction(table, false);
		saveAsTextAction = new SaveTableAsTextAction(table, false, "Compare All Pairs");
		saveAsImageAction = new SaveTableAsImageAction(table, "Compare All Pairs");

		setLayout(new BorderLayout());
		JToolBar toolBar = new JToolBar();
		this.add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);
		Stream.of(copyTableAction, saveAsTextAction, saveAsImageAction).forEach(a -> {
			a.setEnabled(false);
			JButton b = new JButton(a);
			toolBar.add(b);
			b.setFocusable(false);
			b.setBorderPainted(false);
		});

		// 列数が多いと画面幅が足りなくなるが、表全体をスクロールする形としたい.
		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(table);
		// Row and column selection are both turned off, and the table stays disabled until
		// setResults runs.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);

		table.setDefaultRenderer(Object.class, new CorrelationCellRenderer(this));
		table.setEnabled(false);

		// The first data row already holds the group names, so every model change hides the real
		// column header to avoid showing them twice.
		tableModel.addTableModelListener(e -> scrollPane.getColumnHeader().setVisible(false));

		IPlatformPreference pref = SubioPlatform.getInstance().getPreferenceManager().getPlatformPreference();
		// The preference lower colour goes to the upper end of the range and the preference upper
		// colour to the lower end.
		colorRange.setUpperColor(pref.getLowerColor());
		colorRange.setLowerColor(pref.getUpperColor());
	}

	void clear() {
		Stream.of(copyTableAction, saveAsTextAction, saveAsImageAction).forEach(a -> a.setEnabled(false));
		table.setEnabled(false);
		tableModel.setDataVector(new Object[0][0], null);
	}

	void setResults(ISampleGroup[] sampleGroups, MultiKeyMap<ISampleGroup, DegResult> resultMap) {
		List<Object[]> tableList = new ArrayList<>();
		// Row 0 is an empty corner cell followed by every group; it serves both as the in-table
		// header and as the column identifiers.
		tableList.add(ArrayUtils.addAll(new Object[] { "" }, (Object[]) sampleGroups)); // header

		// Each later row starts with group g1 and then holds, for each column group g2, 1 on the
		// diagonal, the correlation stored under (g2, g1), or NaN. With groups A, B, C the model
		// is 4 by 4 and cell (1, 2) holds the result for (B, A).
		Arrays.stream(sampleGroups)
			.forEach(g1 -> tableList
				.add(ArrayUtils.addAll(new Object[] { g1 },
					Arrays.stream(sampleGroups)
						.map(g2 -> {
							Float correlation = Float.NaN;
							if (g2 == g1) {
								correlation = 1.0f;
							}
							else {
								DegResult val = resultMap.get(g2, g1);
								if (val != null) {
									correlation = val.getCorrelation();
								}
							}
							return correlation;
						})
						.toArray(Object[]::new))));
		tableModel.setDataVector(tableList.toArray(new Object[0][0]), tableList.get(0));

		// 列数が多いと画面幅が足りなくなるが、表全体をスクロールする形としたい.
		TableColumnModel model = table.getColumnModel();
		// Column 0's minimum width times the group count estimates the needed width; e.g. 15
		// pixels and 40 groups give 600, so a narrower viewport turns auto-resize off and sets
		// each column to its minimum, letting the table scroll sideways.
		int w = model.getColumn(0).getMinWidth() * sampleGroups.length;

		if (table.getParent().getWidth() < w) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			int colCount = model.getColumnCount();
			for (int i = 0; i < colCount; i++) {
				TableColumn c = model.getColumn(i);
				c.setPreferredWidth(c.getMinWidth());
			}
		}
		else {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}

		table.setEnabled(true);
		Stream.of(copyTableAction, saveAsTextAction, saveAsImageAction).forEach(a -> a.setEnabled(true));
	}
}
