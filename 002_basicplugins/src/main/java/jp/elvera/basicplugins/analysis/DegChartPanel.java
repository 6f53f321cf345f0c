/*
 * Shows DEG counts for every pair of sample groups as a square table, with a preview of the
 * selected pair below it and copy and save toolbar actions enabled only while results are shown.
 * setResults stores the parameters and the result map that DegTable reads when a cell is selected,
 * fills the table, and fits or scrolls the columns. clear empties the table and the map.
 * DegCellRenderer reads colorRange from this panel.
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
import jp.elvera.framework.ui.UneditableTableModel;

import org.apache.commons.collections4.map.MultiKeyMap;
import org.apache.commons.lang3.ArrayUtils;

/**
 * {@link ComparePairsFrame}のChart of DEGs.
 */
@SuppressWarnings("serial")
final class DegChartPanel extends JPanel {
	/** 表のモデル. */
	private final DefaultTableModel tableModel = new UneditableTableModel();
	/** 表. */
	private final JTable table;
	/**
	 * 色付け用の{@link AbstractColorRange}. DEG数に応じて色付けする.<br>
	 * 値を適切に設定して使用すること.
	 */
	final AbstractColorRange colorRange;

	// Actions.
	/** 表をクリップボードにコピーする. */
	private final Action copyTableAction;
	/** 表をテキストファイルに保存する. */
	private final Action saveAsTextAction;
	/** 表を画像ファイルに保存する. */
	private final Action saveAsImageAction;

	/** 下部に配置するプレビューパネル. */
	final PreviewPanel previewPanel;
	/** 親のComparePairsPlugin. */
	final ComparePairsPlugin plugin;

	/**
	 * 解析パラメータ.
	 */
	AnalysisParameters parameters;

	/**
	 * 全ペアのDEG解析結果を保持する. ここから各ペアの結果を復元できる.
	 */
	MultiKeyMap<ISampleGroup, DegResult> resultMap;

	/**
	 *
	 * @param plugin 親のComparePairsPlugin.
	 */
	DegChartPanel(ComparePairsPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin);
		table = new DegTable(this, tableModel);
		// Starts at 0 to 100 DEGs; setResults replaces the upper value for each dataset, and only
		// the upper colour is later taken from the preferences.
		colorRange = new RGBColorRange(0f, Color.WHITE, 100f, Color.BLACK);

		copyTableAction = new CopyTableAction(table, false);
		saveAsTextAction = new SaveTableAsTextAction(table, false, "Compare All Pairs");
		saveAsImageAction = new SaveTableAsImageAction(table, "Compare All Pairs");

		// Table tab init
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

		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Unlike the correlation chart, cell selection stays on, so choosing a cell drives the
		// preview through DegTable.
		table.setColumnSelectionAllowed(true);

		this.table.setDefaultRenderer(Object.class, new DegCellRenderer(this));
		this.table.setEnabled(false);

		// Row 0 already holds the group names, so every model change hides the real column header.
		this.tableModel.addTableModelListener(e -> scrollPane.getColumnHeader().setVisible(false));

		previewPanel = new PreviewPanel("Compare All Pairs");
		this.add(previewPanel, BorderLayout.SOUTH);

		IPlatformPreference pref = SubioPlatform.getInstance().getPreferenceManager().getPlatformPreference();
		colorRange.setUpperColor(pref.getUpperColor());
	}

	void clear() {
		Stream.of(copyTableAction, saveAsTextAction, saveAsImageAction).forEach(a -> a.setEnabled(false));

		table.setEnabled(false);
		tableModel.setDataVector(new Object[0][0], null);

		if (resultMap != null) {
			// The map emptied here is the same object passed to setResults, so the caller's map is
			// emptied too.
			resultMap.clear();
		}
	}

	void setResults(AnalysisParameters params, MultiKeyMap<ISampleGroup, DegResult> resultMap) {
		this.parameters = params;
		this.resultMap = resultMap;

		ISampleGroup[] sampleGroups = params.getDataset().getSampleGroups();

		// Half the measurement count becomes the upper value; e.g. a list of 1,000 measurements
		// puts the full upper colour at 500 DEGs.
		colorRange.setUpperValue(params.getMeasurementList().size() / 2f);

		List<Object[]> tableList = new ArrayList<>();
		tableList.add(ArrayUtils.addAll(new Object[] { "" }, (Object[]) sampleGroups)); // header

		Arrays.stream(sampleGroups)
			.forEach(g1 -> tableList
				.add(ArrayUtils.addAll(new Object[] { g1 },
					Arrays.stream(sampleGroups)
						.map(g2 -> {
							// Cells start as null, so a pair missing from the map stays empty; the
							// diagonal is 0, and other cells take the count stored under (g2, g1),
							// column group first.
							Integer count = null;
							if (g2 == g1) {
								count = 0;
							}
							else {
								DegResult val = resultMap.get(g2, g1);
								if (val != null) {
									count = val.getDegCount();
								}
							}
							return count;
						})
						.toArray(Object[]::new))));

		tableModel.setDataVector(tableList.toArray(new Object[0][0]), tableList.get(0));

		// 列数が多いと画面幅が足りなくなるが、表全体をスクロールする形としたい.
		TableColumnModel model = table.getColumnModel();
		// With a 15-pixel minimum width and 40 groups, w is 600; a narrower viewport turns
		// auto-resize off and sets each column to its minimum width, so the table scrolls sideways
		// instead of squeezing.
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

		// and then enable them
		table.setEnabled(true);
		Stream.of(copyTableAction, saveAsTextAction, saveAsImageAction).forEach(a -> a.setEnabled(true));
	}
}
