/*
 * Drives Compare One to All and Compare All Pairs end to end through their Swing windows. Helpers
 * find fields by layout order, combo boxes by the items they offer and buttons by label or tool
 * tip, and change them on the event thread. run presses Run, waits until the progress bar hides,
 * then reads the result list; rows reads any table as tab-joined lines. The job tests follow one
 * user task each. The rule tests fix the counts that flag filters, fold change, tests and the
 * overlap range give on known-series.tsv.
 */
package jp.elvera.basicplugins.comparison;

import static java.nio.charset.StandardCharsets.UTF_8;
import static jp.elvera.basicplugins.TestHost.activate;
import static jp.elvera.basicplugins.TestHost.await;
import static jp.elvera.basicplugins.TestHost.button;
import static jp.elvera.basicplugins.TestHost.find;
import static jp.elvera.basicplugins.TestHost.onEdt;
import static jp.elvera.basicplugins.TestHost.plugin;
import static jp.elvera.basicplugins.TestHost.sampleSeries;
import static jp.elvera.basicplugins.TestHost.windows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.ToIntFunction;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.basicplugins.pca.StatisticalTestType;
import jp.elvera.framework.host.HostFrame;
import jp.elvera.framework.host.SeriesFileReader;
import jp.elvera.framework.io.IOUtils;
import jp.elvera.framework.io.PersistentExternalizable;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.ui.AdvancedFileChooser;
import jp.elvera.framework.ui.SeriesItemChooser;

/**
 * Compare One to All and Compare All Pairs, driven through their windows as the loader creates
 * them, on the sample series and on known-series.tsv (groups A, B, C of dataset D; see its header).
 */
class ComparisonPluginsTest {

	/** Editable fields of a window, in order: Quality min/max, Call min/max, fold change, alpha, overlap min/max. */
	static final int Q_MIN = 0, CALL = 2, FOLD = 4, ALPHA = 5, OV_MIN = 6, OV_MAX = 7;

	/**
	 * A new folder for each test; job8 points the file chooser answers into it and reads the saved
	 * text and PNG files back.
	 */
	@TempDir
	Path dir;

	/**
	 * Runs before and after each test, so windows left by another test or a failure do not show up
	 * in title lookups, which take the first match.
	 */
	@BeforeEach
	@AfterEach
	void closeWindows() {
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/**
	 * Reads known-series.tsv from the test class path and makes it the active series;
	 * try-with-resources closes the reader.
	 */
	static DefaultSeries known() throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				ComparisonPluginsTest.class.getResourceAsStream("known-series.tsv"), UTF_8))) {
			return activate(SeriesFileReader.read(in, "Known"));
		}
	}

	/**
	 * Executes the plug-in on the event thread, then takes the first showing window whose title
	 * contains the label, so the plug-in must open its JFrame before execute returns.
	 */
	static JFrame open(IActionPlugin plugin) {
		onEdt(() -> plugin.execute(null));
		return (JFrame) windows(plugin.getLabel()).get(0);
	}

	static JFrame oneToAll() {
		return open(plugin(CompareOneToAllPlugin.class));
	}

	static JFrame allPairs() {
		return open(plugin(ComparePairsPlugin.class));
	}

	/**
	 * Collects every match depth first in container order, unlike TestHost.find, which stops at
	 * the first; field indexes such as FOLD rely on this order.
	 */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container inner) {
				found.addAll(all(inner, type));
			}
		}
		return found;
	}

	/**
	 * Counts only editable fields, so the read-only list, dataset and group fields do not shift
	 * the indexes; for example, field 4 is always the fold change box.
	 */
	static void type(Container root, int field, String text) {
		onEdt(() -> all(root, JTextField.class).stream().filter(JTextField::isEditable).toList().get(field).setText(text));
	}

	/**
	 * The enum value picks its own combo box, the first one that offers it; if no combo offers the
	 * item, find returns null and the call fails.
	 */
	static void select(Container root, Object item) {
		onEdt(() -> find(root, JComboBox.class, c -> Arrays.asList(options(c)).contains(item)).setSelectedItem(item));
	}

	static Object[] options(JComboBox<?> combo) {
		Object[] options = new Object[combo.getItemCount()];
		Arrays.setAll(options, combo::getItemAt);
		return options;
	}

	/**
	 * doClick runs the button's action at once on the event thread, as a real press does.
	 */
	static void click(Container root, String text) {
		onEdt(() -> button(root, text).doClick());
	}

	/** Fold change on with the threshold and direction, or the test on with its method, correction and alpha. */
	static void foldChange(JFrame f, String threshold, ComparisonType direction) {
		// The click toggles the check box, so this turns fold change on only if it was off.
		click(f, "Fold Change");
		type(f, FOLD, threshold);
		select(f, direction);
	}

	/**
	 * As with foldChange, the click toggles; alpha is reset to 0.05 each time.
	 */
	static void test(JFrame f, StatisticalTestType method, CorrectionMethod correction) {
		click(f, "Statistical Test");
		select(f, method);
		select(f, correction);
		type(f, ALPHA, "0.05");
	}

	static ResultPanel results(JFrame f) {
		return find(f, ResultPanel.class, p -> true);
	}

	/**
	 * The hidden progress bar marks the end of the background run; the result list is then read on
	 * the event thread.
	 */
	static List<GroupComparison> run(JFrame f) {
		click(f, "Run");
		await(() -> !find(f, javax.swing.JProgressBar.class, b -> true).isVisible());
		return onEdt(() -> results(f).resultList);
	}

	/**
	 * One count per comparison, in result order; for One to All that is groups A, B, C against the
	 * reference.
	 */
	static List<Integer> counts(List<GroupComparison> results, ToIntFunction<GroupComparison> count) {
		return results.stream().map(c -> count.applyAsInt(c)).toList();
	}

	/**
	 * Loads a saved list file back into a new list so its entries and columns can be checked.
	 */
	static DefaultMeasurementList read(File file) {
		DefaultMeasurementList list = new DefaultMeasurementList();
		PersistentExternalizable.deserialize(list, file);
		return list;
	}

	static Set<String> ids(Iterable<? extends IMeasurement> list) {
		Set<String> ids = new java.util.TreeSet<>();
		list.forEach(m -> ids.add(m.getID()));
		return ids;
	}

	static Set<String> selection(DefaultSeries series) {
		return new java.util.TreeSet<>(series.getMeasurementSelectionModel().getSelection());
	}

	/**
	 * Gives null instead of throwing when no child has the name, so await can poll for a folder
	 * that is still being written.
	 */
	static SeriesItemTreeNode<?> child(SeriesItemTreeNode<?> parent, String name) {
		return SeriesItemTreeNode.stream(parent.children()).filter(n -> name.equals(n.getName())).findFirst().orElse(null);
	}

	/**
	 * Folder names get a trailing slash, so a folder and a list with the same name can be told
	 * apart in the assertions.
	 */
	static List<String> children(SeriesItemTreeNode<?> parent) {
		return SeriesItemTreeNode.stream(parent.children()).map(n -> n.getName() + (n.isLeaf() ? "" : "/")).toList();
	}

	// ---- one test per job ----

	@Test
	void job1OpensOnTheSeriesSelectionOnceAndSaysWhenNoSeriesIsLoaded() {
		// The sample series opens on All Measurements, the Dose response dataset and its Control
		// group, as the first three fields show.
		sampleSeries();
		IActionPlugin plugin = plugin(CompareOneToAllPlugin.class);
		JFrame first = open(plugin);
		List<String> texts = onEdt(() -> all(first, JTextField.class).stream().limit(3).map(JTextField::getText).toList());
		assertEquals(List.of("All Measurements", "Dose response", "Control"), texts);
		JFrame pairs = allPairs();
		// All Pairs has no reference group field; its second field holds the dataset.
		assertEquals("Dose response", onEdt(() -> all(pairs, JTextField.class).get(1).getText()));

		JFrame second = open(plugin); // chosen again while open: one new window stays
		// An empty event-thread task waits until events queued by the reopen, such as disposing
		// the old window, have run.
		onEdt(() -> {
		});
		assertEquals(List.of(second), windows("Compare One to All"));
		// Not displayable means the first window was disposed, not just hidden.
		assertFalse(first.isDisplayable());

		onEdt(pairs::dispose);
		sampleSeries().setSelectedDataset(null); // no dataset selected: the fields stay empty
		for (JFrame empty : List.of(open(plugin), allPairs())) {
			// Skips the list field and checks the next two fields.
			assertEquals(List.of("", ""), onEdt(() -> all(empty, JTextField.class).stream().skip(1).limit(2).map(JTextField::getText).toList()));
		}

		// With no active series, both plug-ins show the message instead of opening a window.
		activate(null);
		IActionPlugin pairsPlugin = plugin(ComparePairsPlugin.class);
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(javax.swing.JOptionPane.OK_OPTION)) {
			onEdt(() -> plugin.execute(null));
			onEdt(() -> pairsPlugin.execute(null));
			assertEquals(List.of("No Series is loaded.", "No Series is loaded."), dialogs.messages);
		}
	}

	@Test
	void job2TakesTheListDatasetAndControlGroupDraggedFromTheHostTree() throws Exception {
		DefaultSeries series = known();
		// A real host window with its item tree is needed, because the drags below use actual
		// mouse input.
		HostFrame host = onEdt(() -> new HostFrame(series));
		onEdt(() -> {
			// Fixed bounds and divider keep the tree rows visible at known screen places for the
			// robot.
			host.setBounds(0, 0, 700, 500);
			find(host, javax.swing.JSplitPane.class, p -> true).setDividerLocation(250);
			host.setVisible(true);
		});
		JTree tree = find(host, JTree.class, t -> true);
		JFrame one = oneToAll();
		JFrame pairs = allPairs();
		// Both windows sit to the right of the host, at x 720, so they do not cover the tree.
		onEdt(() -> one.setLocation(720, 0));
		onEdt(() -> pairs.setLocation(720, 0));
		// All Pairs is in front, so the drops in the next lines land on its fields and not on the
		// window under it.
		onEdt(() -> pairs.toFront());
		List<JTextField> pairFields = onEdt(() -> all(pairs, JTextField.class));
		drag(tree, "A", pairFields.get(1)); // a group is no dataset: refused
		drag(tree, "E", pairFields.get(1));
		// Waits because the drop is handled later on the event queue, after the robot releases the
		// button.
		await(() -> pairFields.get(1).getText().equals("E"));
		onEdt(pairs::dispose);

		List<JTextField> fields = onEdt(() -> all(one, JTextField.class));
		// List Two, dataset E and group B go into the list, dataset and reference group fields.
		drag(tree, "Two", fields.get(0));
		drag(tree, "E", fields.get(1));
		drag(tree, "B", fields.get(2));
		await(() -> fields.get(2).getText().equals("B"));
		assertEquals(List.of("Two", "E"), onEdt(() -> List.of(fields.get(0).getText(), fields.get(1).getText())));
		run(one);
		// With dataset E and reference B, each row is case group, reference group, filter passing
		// gene count and DEG count.
		assertEquals(List.of("X\tB\t2\t2", "Y\tB\t2\t2"), rows(results(one).table));
	}

	/**
	 * Drags with java.awt.Robot from the tree row's label to 20 pixels inside the target. The 20
	 * small steps let Swing recognise the drag gesture, and the extra 2-pixel move and pauses give
	 * the drop target a drag-over before the release. A row that is not found fails with
	 * AssertionError.
	 */
	static void drag(JTree tree, String node, JTextField target) throws Exception {
		Point from = onEdt(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (tree.getPathForRow(row).getLastPathComponent().toString().equals(node)) {
					Rectangle r = tree.getRowBounds(row);
					Point p = new Point(r.x + 10, r.y + r.height / 2);
					SwingUtilities.convertPointToScreen(p, tree);
					return p;
				}
			}
			throw new AssertionError(node);
		});
		Point to = onEdt(() -> {
			Point p = new Point(20, target.getHeight() / 2);
			SwingUtilities.convertPointToScreen(p, target);
			return p;
		});
		Robot robot = new Robot();
		robot.setAutoDelay(60);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
		}
		robot.mouseMove(to.x + 2, to.y);
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(500);
	}

	@Test
	void job3SetsFlagFilterFoldChangeAndTest() throws Exception {
		known();
		JFrame f = oneToAll();
		select(f, FilterAction.USE);
		type(f, Q_MIN, "0.5");
		foldChange(f, "3", ComparisonType.DOWN);
		test(f, StatisticalTestType.MANN_WHITNEY, CorrectionMethod.BH_FDR);
		type(f, ALPHA, "0.01");
		// Reads the model the parameter panel built from the widgets, to check that each widget
		// reached it.
		AnalysisParameters p = onEdt(() -> ((CompareOneToAllFrame) f).parametersPanel.getModel());
		// The Quality min of 0.5 becomes the single filter "[Q] < 0.5", and USE, the threshold 3
		// and DOWN are kept as set.
		assertEquals(List.of(FilterAction.USE, "[Q] < 0.5", true, 3f, ComparisonType.DOWN, true,
				StatisticalTestType.MANN_WHITNEY, CorrectionMethod.BH_FDR, 0.01f),
				List.of(p.getFilterType(), p.getFilters().get(0).toString(), p.isFoldChange(), p.getFoldChangeThreshold(),
						p.getFoldChangeMode(), p.isStatisticalTest(), p.getStatisticalTestMethod(), p.getPValueType(), p.getAlpha()));
		assertEquals(1, p.getFilters().size());
	}

	@Test
	void job4RunShowsTheResultTableAndTheAllPairsCharts() throws Exception {
		known();
		JFrame one = oneToAll();
		foldChange(one, "2", ComparisonType.UP_AND_DOWN);
		run(one);
		// One to All also compares A with itself, which gives 0 DEGs; six genes pass because no
		// flag filter is set.
		assertEquals(List.of("A\tA\t6\t0", "B\tA\t6\t2", "C\tA\t6\t1"), rows(results(one).table));

		JFrame pairs = allPairs();
		foldChange(pairs, "2", ComparisonType.UP_AND_DOWN);
		run(pairs);
		// All Pairs lists each unordered pair once, so three groups give three rows and there is
		// no A against A row.
		assertEquals(List.of("B\tA\t6\t2", "C\tA\t6\t1", "C\tB\t6\t3"), rows(results(pairs).table));
		JTabbedPane tabs = find(pairs, JTabbedPane.class, t -> true);
		assertEquals(List.of("Table", "Chart of DEGs", "Chart of Correlation"), onEdt(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2))));
		// Row 0 holds the group labels; each cell above the diagonal is a pair's DEG count, for
		// example A with C is 1, the diagonal is 0 and cells below it are blank.
		assertEquals(List.of("\tA\tB\tC", "A\t0\t2\t1", "B\t\t0\t3", "C\t\t\t0"), rows(find(pairs, DegChartPanel.class, p -> true)));
		// Pearson r of the group means over the six genes, worked out by hand
		assertEquals("A\t1.0\t0.29800445\t0.01664784", rows(find(pairs, ComparePairsPanel.class, p -> true)).get(1));
	}

	/**
	 * Takes a JTable or any container holding one; null cells become empty strings, so the blank
	 * lower triangle shows as tabs in a row.
	 */
	static List<String> rows(Container panel) {
		JTable table = panel instanceof JTable t ? t : find(panel, JTable.class, t -> true);
		return onEdt(() -> {
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				List<String> cells = new ArrayList<>();
				for (int c = 0; c < table.getColumnCount(); c++) {
					cells.add(table.getValueAt(r, c) == null ? "" : table.getValueAt(r, c).toString());
				}
				rows.add(String.join("\t", cells));
			}
			return rows;
		});
	}

	@Test
	void job5PreviewSelectsAListFromTheTableOrTheDegChart() throws Exception {
		DefaultSeries series = known();
		JFrame one = oneToAll();
		select(one, FilterAction.USE);
		type(one, Q_MIN, "0.5");
		foldChange(one, "2", ComparisonType.UP);
		run(one);
		// Row 1 is B against A, and column 2 is its filter passing count; with USE and [Q] < 0.5
		// only FLAT passes, so Preview selects just FLAT.
		preview(results(one).table, 1, 2, results(one).previewPanel);
		await(() -> Set.of("FLAT").equals(selection(series)));

		JFrame pairs = allPairs();
		foldChange(pairs, "2", ComparisonType.UP_AND_DOWN);
		run(pairs);
		// Row 2, column 3 is the DEG count of C against B, whose genes are UP, DOWN and CUP.
		preview(results(pairs).table, 2, 3, results(pairs).previewPanel);
		await(() -> Set.of("UP", "DOWN", "CUP").equals(selection(series)));
		DegChartPanel chart = find(pairs, DegChartPanel.class, p -> true);
		// Row 0 of the chart table holds labels, so row 1, column 2 is the A–B cell, with DEGs UP
		// and DOWN.
		preview(find(chart, JTable.class, t -> true), 1, 2, chart.previewPanel);
		await(() -> Set.of("UP", "DOWN").equals(selection(series)));
	}

	static void preview(JTable table, int row, int column, PreviewPanel panel) {
		onEdt(() -> table.changeSelection(row, column, false, false));
		click(panel, "Preview");
	}

	@Test
	void job6CombinesDegsAndPreviewsOrSavesTheOverlaps() throws Exception {
		DefaultSeries series = known();
		JFrame f = allPairs();
		foldChange(f, "2", ComparisonType.UP_AND_DOWN);
		run(f);
		// The arrow button opens the Combine DEGs panel, which makes the overlap fields editable
		// and counted in the field indexes.
		click(f, "\u25B6 Combine DEGs");
		// A minimum of 2 keeps genes that are DEGs in at least two of the three pairs: UP, DOWN
		// and CUP.
		type(f, OV_MIN, "2");
		click(f, "Preview Overlaps");
		assertEquals(Set.of("UP", "DOWN", "CUP"), selection(series));
		// The chooser answer approves the root folder under the name "Overlaps" without showing a
		// dialog.
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), "Overlaps");
		click(f, "Save Overlaps");
		assertEquals(Set.of("UP", "DOWN", "CUP"), ids(series.getMeasurementList(child(series.getRootNode(), "Overlaps").getID())));
	}

	@Test
	void job7SavesDegAndFilterPassingListsAsFoldersInTheSeriesTree() throws Exception {
		DefaultSeries series = known();
		SeriesItemTreeNode<?> root = series.getRootNode();
		// An empty name makes each save use its generated folder name under the root, as the later
		// lookups expect.
		SeriesItemChooser.testAnswer = c -> c.approve(root, "");
		JFrame one = oneToAll();
		type(one, Q_MIN, "0.5");
		foldChange(one, "2", ComparisonType.UP_AND_DOWN);
		run(one);
		click(one, "Save DEG Lists");
		click(one, "Save Filter Passing Lists");
		// The folder name carries the default REMOVE action and the Quality filter, so the Save
		// Filter Passing Lists action must have finished before it can be found.
		await(() -> child(root, "Filter Passing Genes against [A] - Remove [Q] < 0.5") != null);
		assertEquals(List.of("FPGs @[A] against [A]", "FPGs @[B] against [A]", "FPGs @[C] against [A]"),
				children(child(root, "Filter Passing Genes against [A] - Remove [Q] < 0.5")));
		SeriesItemTreeNode<?> degs = child(root, "DEGs against [A] - DEGs - x2.0 up & down");
		// A against A has no DEGs and gets no DEG list, while the filter passing folder has a list
		// for each of the three groups.
		assertEquals(List.of("DEGs @[B] against [A]", "DEGs @[C] against [A]"), children(degs));
		IMeasurement up = series.getMeasurementList(child(degs, "DEGs @[B] against [A]").getID()).stream()
				.filter(m -> m.getID().equals("UP")).findFirst().orElseThrow();
		// UP's fold change in B against A is stored as 4, a plain ratio and not its log.
		assertEquals(4f, up.get("Fold Change"), 1e-4f);

		JFrame pairs = allPairs();
		foldChange(pairs, "2", ComparisonType.UP_AND_DOWN);
		run(pairs);
		click(pairs, "Save DEG Lists");
		await(() -> child(root, "DEGs at all pairs of [D] - DEGs - x2.0 up & down") != null);
		SeriesItemTreeNode<?> all = child(root, "DEGs at all pairs of [D] - DEGs - x2.0 up & down");
		// All Pairs files its lists by reference group; C is never a reference, so it has no
		// folder.
		assertEquals(List.of("Comparing to [A]/", "Comparing to [B]/"), children(all));
		assertEquals(List.of("DEGs @[B] against [A]", "DEGs @[C] against [A]"), children(child(all, "Comparing to [A]")));
		assertEquals(3, series.getMeasurementList(child(child(all, "Comparing to [B]"), "DEGs @[C] against [B]").getID()).size());
	}

	@Test
	void job8CopiesTheTableAndSavesItAsTextOrPng() throws Exception {
		known();
		JFrame pairs = allPairs();
		run(pairs);
		// With no filter, fold change or test on, every one of the six genes passes and counts as
		// a DEG in each pair.
		List<String> table = List.of("Case Group\tReference Group\t# Filter Passing Genes\t# DEGs", "B\tA\t6\t6", "C\tA\t6\t6", "C\tB\t6\t6");
		onEdt(() -> tool(results(pairs), "Copy Table").doClick());
		assertEquals(String.join("\n", table) + "\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		// Keeps the file name the saver proposes, "Compare All Pairs.txt", and moves it into the
		// temporary folder.
		AdvancedFileChooser.testAnswer = fc -> dir.resolve(fc.getSelectedFile().getName()).toFile();
		onEdt(() -> tool(results(pairs), "Save a Text File").doClick());
		assertEquals(table, Files.readAllLines(dir.resolve("Compare All Pairs.txt")));

		DegChartPanel chart = find(pairs, DegChartPanel.class, p -> true);
		onEdt(() -> {
			// The chart tab is shown and validated so the chart has a real size before its image
			// is written.
			find(pairs, JTabbedPane.class, t -> true).setSelectedComponent(chart);
			pairs.validate();
		});
		// The answer has no extension; the PNG is then read from chart.png.
		AdvancedFileChooser.testAnswer = fc -> dir.resolve("chart").toFile();
		onEdt(() -> tool(chart, "Save Image").doClick());
		assertTrue(ImageIO.read(dir.resolve("chart.png").toFile()).getWidth() > 100);
	}

	static AbstractButton tool(Container root, String tip) {
		return find(root, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
	}

	@Test
	void job9ClosingKeepsTheSettingsAndRemovesTheTemporaryFiles() throws Exception {
		DefaultSeries series = known();
		CompareOneToAllPlugin plugin = plugin(CompareOneToAllPlugin.class);
		JFrame f = open(plugin);
		select(f, FilterAction.USE);
		foldChange(f, "3", ComparisonType.DOWN);
		test(f, StatisticalTestType.WELCH, CorrectionMethod.BH_FDR);
		type(f, ALPHA, "0.0001");
		run(f);
		// Each run writes into a temporary folder named after the plug-in, and Cancel is expected
		// to delete it.
		File temp = Paths.get(IOUtils.FOLDER_TEMPORARY, "Compare One to All").toFile();
		assertTrue(temp.isDirectory());
		click(f, "Cancel");
		// An empty task lets the close and clean-up events that Cancel queued run first.
		onEdt(() -> {
		});
		assertFalse(temp.exists());
		// A new window from the same plug-in shows every setting from before the close.
		JFrame g = open(plugin);
		AnalysisParameters p = onEdt(() -> ((CompareOneToAllFrame) g).parametersPanel.getModel());
		assertEquals(List.of(FilterAction.USE, true, 3f, ComparisonType.DOWN, true, StatisticalTestType.WELCH, CorrectionMethod.BH_FDR, 1e-4f),
				List.of(p.getFilterType(), p.isFoldChange(), p.getFoldChangeThreshold(), p.getFoldChangeMode(),
						p.isStatisticalTest(), p.getStatisticalTestMethod(), p.getPValueType(), p.getAlpha()));

		series.setSelectedMeasurementList(null); // closing without a list still saves
		ComparePairsPlugin pairsPlugin = plugin(ComparePairsPlugin.class);
		for (JFrame h : List.of(open(plugin), open(pairsPlugin))) {
			select(h, FilterAction.REMOVE);
			// A window-closing event goes the same way as Cancel, and the settings are still kept.
			onEdt(() -> h.dispatchEvent(new java.awt.event.WindowEvent(h, java.awt.event.WindowEvent.WINDOW_CLOSING)));
			assertFalse(h.isDisplayable());
		}
		// The plug-in fields hold the action from the last closed window.
		assertEquals(List.of(FilterAction.REMOVE, FilterAction.REMOVE), List.of(plugin.filterAction, pairsPlugin.filterAction));
	}

	// ---- the rules the jobs rest on ----

	@Test
	void flagFiltersUseOrRemoveGenesFlaggedInEverySampleOfBothGroups() throws Exception {
		known();
		JFrame f = oneToAll();
		type(f, Q_MIN, "0.5");
		assertEquals(List.of(5, 5, 5), counts(run(f), GroupComparison::getFpgCount)); // FLAT goes; UP, flagged in B only, stays
		select(f, FilterAction.USE);
		// USE keeps only FLAT, the gene flagged in every sample of both groups, so each comparison
		// passes one gene.
		assertEquals(List.of(1, 1, 1), counts(run(f), GroupComparison::getFpgCount));
		type(f, Q_MIN, "");
		// A Call filter of "A" alone matches one gene as well.
		type(f, CALL, "A");
		assertEquals(List.of(1, 1, 1), counts(run(f), GroupComparison::getFpgCount));
	}

	@Test
	void foldChangeKeepsUpDownOrBothDirections() throws Exception {
		known();
		JFrame f = oneToAll();
		foldChange(f, "2", ComparisonType.UP);
		assertEquals(List.of(0, 1, 1), counts(run(f), GroupComparison::getDegCount)); // UP in B, CUP in C
		select(f, ComparisonType.DOWN);
		assertEquals(List.of(0, 1, 0), counts(run(f), GroupComparison::getDegCount));
		select(f, ComparisonType.UP_AND_DOWN);
		assertEquals(List.of(0, 2, 1), counts(run(f), GroupComparison::getDegCount));
		JFrame pairs = allPairs();
		// All Pairs offers only Up and Down in its direction combo.
		assertEquals(List.of(ComparisonType.UP_AND_DOWN), onEdt(() -> Arrays.asList(options(
				find(pairs, JComboBox.class, c -> options(c)[0] instanceof ComparisonType)))));
	}

	@Test
	void eachTestCountsDegsByPValueOrByBhFdrQValue() throws Exception {
		known();
		JFrame f = oneToAll();
		test(f, StatisticalTestType.STUDENT, CorrectionMethod.P_VALUE);
		// expected counts (A, B, C against A) worked out by hand; VAR differs only with equal variances
		Object[][] expected = { { StatisticalTestType.STUDENT, List.of(0, 3, 2), List.of(0, 2, 1) },
				{ StatisticalTestType.WELCH, List.of(0, 3, 1), List.of(0, 2, 1) },
				{ StatisticalTestType.MANN_WHITNEY, List.of(0, 3, 2), List.of(0, 0, 0) } };
		for (Object[] e : expected) {
			select(f, e[0]);
			select(f, CorrectionMethod.P_VALUE);
			// The message names the test and correction, so a failure shows which case broke.
			assertEquals(e[1], counts(run(f), GroupComparison::getDegCount), e[0] + " P-Value");
			select(f, CorrectionMethod.BH_FDR);
			assertEquals(e[2], counts(run(f), GroupComparison::getDegCount), e[0] + " Q-Value");
		}
		select(f, StatisticalTestType.STUDENT);
		// After the loop the correction is still BH_FDR, so the saved DEG list of B against A
		// carries a Q-Value column.
		assertTrue(read(run(f).get(1).getDegFile()).iterator().next().containsKey("Q-Value"));
	}

	@Test
	void allPairsComparesTheNTimesNMinus1Over2PairsOnceAndChartsThemAboveTheDiagonal() {
		sampleSeries();
		JFrame f = allPairs();
		List<GroupComparison> results = run(f);
		// Four groups give 4 × 3 / 2 = 6 comparisons.
		assertEquals(4 * 3 / 2, results.size());
		// Six distinct unordered group pairs mean no pair was compared twice in either order.
		assertEquals(6, results.stream().map(c -> Set.of(c.getGroup(), c.getReferenceGroup())).distinct().count());
		assertEquals(List.of("\tControl\tLow dose\tMid dose\tHigh dose", "Control\t0\t30\t30\t30", "Low dose\t\t0\t30\t30",
				"Mid dose\t\t\t0\t30", "High dose\t\t\t\t0"), rows(find(f, DegChartPanel.class, p -> true)));
		JTable corr = find(find(f, ComparePairsPanel.class, p -> true), JTable.class, t -> true);
		// In the correlation table, row 2 column 1 lies below the diagonal and shows blank, and
		// the diagonal shows 1.
		assertEquals(List.of("", "1"), onEdt(() -> List.of(text(corr, 2, 1), text(corr, 2, 2))));
		// The cell above the diagonal holds a number, not NaN.
		assertFalse(Float.isNaN(Float.parseFloat(onEdt(() -> text(corr, 1, 2)))));
	}

	/**
	 * Reads the text the renderer shows, so blanks and formatting are checked as seen rather than
	 * as model values.
	 */
	static String text(JTable table, int row, int column) {
		return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
	}

	@Test
	void overlapsAreGenesThatAreDegsInMinToMaxOfTheComparisonsWithDegs() throws Exception {
		DefaultSeries series = known();
		JFrame f = oneToAll();
		// The reference group is switched to B, the second group of the dataset.
		onEdt(() -> ((CompareOneToAllFrame) f).parametersPanel.setSampleGroup(series.getSelectedDataset().getSampleGroups()[1]));
		foldChange(f, "2", ComparisonType.UP_AND_DOWN);
		run(f); // against B: UP and DOWN in A and C, CUP in C only
		OverlapsPanel overlaps = find(f, OverlapsPanel.class, p -> true);
		// Each case gives min, max and the expected count, or "-" when Preview is off. Against B,
		// UP and DOWN are DEGs in both A and C and CUP only in C, so 1..2 gives 3, 2..2 gives 2
		// and 1..1 gives 1. A min of 0, a max above the two comparisons with DEGs, or a min above
		// the max turns Preview off.
		String[][] cases = { { "1", "2", "3" }, { "2", "2", "2" }, { "1", "1", "1" }, { "0", "2", "-" }, { "1", "3", "-" }, { "2", "1", "-" } };
		for (String[] c : cases) {
			type(f, OV_MIN, c[0]);
			type(f, OV_MAX, c[1]);
			assertEquals(c[2], onEdt(() -> button(overlaps, "Preview Overlaps").isEnabled()
					? Integer.toString(overlaps.getModel().getOverlapCount()) : "-"), c[0] + ".." + c[1]);
		}
	}
}
