/*
 * Drives the PCA plug-in through its Swing controls on the event thread and checks what it shows,
 * copies and saves. Each test opens the plug-in on an active series through open, which stores the
 * series and the plug-in in fields that run, details and column then read, so open must come
 * first. run clicks Run and polls until the component table fills, and details builds on open and
 * run to reach the coefficient panel of one component. Small series with hand-checked results come
 * from the series helper. close disposes the plug-in and clears the static chooser answer after
 * every test.
 */
package jp.elvera.basicplugins.pca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.host.SeriesFileReader;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultProfile;
import jp.elvera.framework.model.DefaultProfileCoefficient;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.IProfile;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.SeriesItemChooser;

class PcaPluginTest {

	/**
	 * JUnit supplies a fresh temporary folder for each test, and the series helper writes its file
	 * there, so made files never meet across tests.
	 */
	@TempDir
	Path dir;
	private DefaultSeries series;
	private PcaPlugin plugin;

	/**
	 * Runs after every test. SeriesItemChooser.testAnswer is static, so a canned chooser answer
	 * left set would answer the chooser in later tests as well.
	 */
	@AfterEach
	void close() {
		// plugin is still null when a test fails before open assigns it.
		if (plugin != null) {
			TestHost.onEdt(() -> plugin.dispose());
		}
		SeriesItemChooser.testAnswer = null;
	}

	/** PCA as the loader creates it, opened on the active series' selection. */
	private PcaPlugin open(DefaultSeries active) {
		series = TestHost.activate(active);
		plugin = TestHost.plugin(PcaPlugin.class);
		// execute(null) is how every test starts the plug-in; with no active series it shows a
		// message instead of the window, as the first test expects.
		TestHost.onEdt(() -> plugin.execute(null));
		return plugin;
	}

	/**
	 * Clicks Run, then polls from the test thread until the table has rows, because the results
	 * may be filled in after the click has returned.
	 */
	private void run() {
		TestHost.onEdt(() -> plugin.runButton.doClick());
		TestHost.await(() -> plugin.table.getRowCount() > 0);
	}

	/**
	 * Opens the sample, runs it, selects one table row (0 is PC1, 1 is PC2) and opens its details.
	 * The selection and the click share one event-thread task, so Details sees the selected row.
	 */
	private void details(int component) {
		open(SeriesFileReader.readSample());
		run();
		TestHost.onEdt(() -> {
			plugin.table.setRowSelectionInterval(component, component);
			plugin.detailsButton.doClick();
		});
	}

	/**
	 * Collects every cell of one column, reading on the event thread; tests compare the list with
	 * expected strings row by row, such as the four component names in column 0.
	 */
	private List<Object> column(JTable table, int column) {
		return TestHost.onEdt(() -> IntStream.range(0, table.getRowCount())
				.mapToObj(r -> table.getValueAt(r, column)).collect(Collectors.toList()));
	}

	/** A series of one dataset of four one-sample groups A, B, C, E; {@code rows} are "id TAB 4 signals". */
	private DefaultSeries series(String... rows) throws Exception {
		// Builds a series file in the reader's sectioned format. The first tab field of each row
		// becomes a measurement ID under ##measurements, and the rows themselves form the ##signal
		// table against S1-S4.
		StringBuilder text = new StringBuilder("##series\nid\tT\nname\tMade\nlogbase\tNONE\n##samples\nsample\tgroup\tdataset\n"
				+ "S1\tA\tD\nS2\tB\tD\nS3\tC\tD\nS4\tE\tD\n##measurements\nmeasurement\n");
		for (String row : rows) {
			text.append(row.split("\t")[0]).append('\n');
		}
		text.append("##signal\nmeasurement\tS1\tS2\tS3\tS4\n").append(String.join("\n", rows)).append('\n');
		// Every call writes the same made.tsv in the temporary folder, replacing an earlier one,
		// then reads it back.
		return SeriesFileReader.read(Files.writeString(dir.resolve("made.tsv"), text));
	}

	// ---- jobs ----

	@Test
	void opensOnTheSelectedListAndDatasetOrTellsThatNoSeriesIsLoaded() {
		// Dialogs answers OK to message boxes and records their texts; with no series the plug-in
		// only reports and leaves its frame hidden.
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			open(null);
			assertEquals(List.of("No Series is loaded."), dialogs.messages);
			assertFalse(plugin.frame.isVisible());
		}
		open(SeriesFileReader.readSample());
		// Exactly one window titled PCA exists, and its fields start from the sample's selected
		// list and dataset.
		assertEquals(1, TestHost.windows("PCA").size());
		assertEquals("All Measurements", plugin.measurementListField.getText());
		assertEquals("Dose response", plugin.datasetField.getText());
	}

	@Test
	void takesAListOrADatasetDraggedFromTheTree() {
		open(SeriesFileReader.readSample());
		run();
		// A list node dropped on the dataset field is refused, while the same node on the list
		// field is taken. Taking a new list clears the earlier results, so the table has no rows
		// until the next run.
		assertFalse(TestHost.drop(plugin.datasetField, TestHost.node(series, "Selected genes")));
		assertTrue(TestHost.drop(plugin.measurementListField, TestHost.node(series, "Selected genes")));
		assertEquals("Selected genes", plugin.measurementListField.getText());
		assertEquals(0, plugin.table.getRowCount());
		assertTrue(TestHost.drop(plugin.datasetField, TestHost.node(series, "Dose response")));
		assertSame(series.getSelectedDataset(), plugin.dataset);
		run();
		// Selected genes holds 10 measurements, so each profile of this run has 10 coefficients,
		// against 30 for All Measurements.
		assertEquals(10, plugin.profiles.get(0).size());
	}

	@Test
	void runShowsTheComponentsWithTheirVariances() {
		open(SeriesFileReader.readSample());
		run();
		// The cumulative share reaches 100% at PC3 and stays there, so PC4 carries no variance in
		// the sample. There is one profile per component, each with a coefficient for all 30
		// measurements.
		assertEquals(List.of("PC1", "PC2", "PC3", "PC4"), column(plugin.table, 0));
		assertEquals("Cumulative %", plugin.table.getColumnName(2));
		assertEquals(List.of("80.2299%", "94.1550%", "100.0000%", "100.0000%"), column(plugin.table, 2));
		assertEquals(4, plugin.profiles.size());
		assertEquals(30, plugin.profiles.get(0).size());
	}

	@Test
	void copiesTheTable() throws Exception {
		open(SeriesFileReader.readSample());
		run();
		TestHost.onEdt(() -> plugin.copyButton.doClick());
		// Reads back the system clipboard. The first line is the header, and skipping four lines
		// lands on the PC4 row, after the header and three component rows.
		String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals("Components\t% Variance\tCumulative %", text.lines().findFirst().orElseThrow());
		assertEquals("PC4\t" + plugin.table.getValueAt(3, 1) + "\t100.0000%", text.lines().skip(4).findFirst().orElseThrow());
	}

	@Test
	void savesTheProfilesInAFolderAndAsksBeforeOverwriting() {
		open(SeriesFileReader.readSample());
		run();
		// The chooser is answered with the series root and an empty name; the saved folder is then
		// named from the dataset and the list.
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), "");
		TestHost.onEdt(() -> plugin.saveButton.doClick());
		SeriesItemTreeNode<?> saved = TestHost.node(series, "Dose response - All Measurements");
		assertEquals(4, saved.getChildCount());
		// The folder holds one node per component, and the first node's ID resolves to the very
		// profile object the plug-in computed.
		assertSame(plugin.profiles.get(0), series.getProfile(((SeriesItemTreeNode<?>) saved.getChildAt(0)).getID()));
		// Saving a second time asks before overwriting. Answering No keeps the original node and
		// adds no second folder of that name.
		try (TestHost.Dialogs no = new TestHost.Dialogs(JOptionPane.NO_OPTION)) {
			TestHost.onEdt(() -> plugin.saveButton.doClick());
			assertEquals(List.of("\"Dose response - All Measurements\" already exists.\nDo you want to overwrite it?"), no.messages);
		}
		assertSame(saved, TestHost.node(series, "Dose response - All Measurements"));
		assertEquals(1, SeriesItemTreeNode.stream(series.getRootNode().children()).filter(n -> n.getName().equals(saved.getName())).count());
		// Yes replaces the folder with a new node of four children, still leaving one folder of
		// that name.
		try (TestHost.Dialogs yes = new TestHost.Dialogs(JOptionPane.YES_OPTION)) {
			TestHost.onEdt(() -> plugin.saveButton.doClick());
		}
		assertNotSame(saved, TestHost.node(series, "Dose response - All Measurements"));
		assertEquals(1, SeriesItemTreeNode.stream(series.getRootNode().children()).filter(n -> n.getName().equals(saved.getName())).count());
		assertEquals(4, TestHost.node(series, "Dose response - All Measurements").getChildCount());
	}

	@Test
	void detailsShowTheCoefficientsWithTheOutliersMarked() {
		// Row 1 is PC2, hence the label prefix. Its table lists all 30 measurements, and the
		// starting thresholds mark 15 of them.
		details(1);
		PcaResultPanel panel = plugin.detailsPanel;
		assertTrue(panel.isShowing());
		assertNotNull(TestHost.find(panel, JLabel.class, l -> l.getText().startsWith("PC2(")));
		JTable table = TestHost.find(panel, JTable.class, t -> true);
		assertEquals(30, table.getRowCount());
		assertEquals("15/30", panel.ratioLabel.getText());
		assertEquals(15, panel.selectedIDSet.size());
		String top = (String) table.getValueAt(0, 0);
		// The first table row is among the marked IDs, and the renderer paints marked rows in the
		// colour stored under Measurement.selectionColor in UIManager.
		assertTrue(panel.selectedIDSet.contains(top));
		assertEquals(UIManager.get("Measurement.selectionColor"),
				TestHost.onEdt(() -> table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground()));
	}

	@Test
	void thresholdsTakeTypedValuesOnEnterOrWhenTheFieldIsLeft() {
		details(0);
		PcaResultPanel panel = plugin.detailsPanel;
		// Leaving both fields without typing keeps the thresholds, so the count stays 15/30.
		TestHost.onEdt(() -> {
			leave(panel.lowerThresholdField);
			leave(panel.upperThresholdField);
		});
		assertEquals("15/30", panel.ratioLabel.getText());
		// Lower is committed with Enter and upper by losing focus, so both ways of taking a value
		// are exercised.
		TestHost.onEdt(() -> {
			panel.lowerThresholdField.setText("-10");
			panel.lowerThresholdField.postActionEvent();
			panel.upperThresholdField.setText("0");
			leave(panel.upperThresholdField);
		});
		// The expected set counts coefficients at or above 0, so the upper threshold is inclusive,
		// and a lower threshold of -10 is expected to mark nothing.
		Set<String> positive = plugin.profiles.get(0).entrySet().stream().filter(e -> e.getValue().getCoefficient() >= 0)
				.map(e -> e.getKey()).collect(Collectors.toSet());
		assertEquals(-10f, panel.lowerThreshold);
		assertEquals(positive, panel.selectedIDSet);
		assertEquals(positive.size() + "/30", panel.ratioLabel.getText());
	}

	/**
	 * Calls each focus listener directly, which acts out leaving the field without the window
	 * having to own the keyboard focus.
	 */
	private static void leave(JComponent field) {
		for (FocusListener l : field.getFocusListeners()) {
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	@Test
	void previewAddsTheMarkedMeasurementsToTheSelection() {
		details(0);
		// G030 is selected beforehand so adding can be told from replacing: after Preview, G030 is
		// still selected alongside the marked IDs.
		series.getMeasurementSelectionModel().replaceSelection(List.of("G030"));
		TestHost.onEdt(() -> TestHost.button(plugin.detailsPanel, "Preview").doClick());
		Set<String> expected = new HashSet<>(plugin.detailsPanel.selectedIDSet);
		expected.add("G030");
		assertEquals(expected, Set.copyOf(series.getMeasurementSelectionModel().getSelection()));
	}

	@Test
	void savesTheMarkedMeasurementsAsAListWithTheirCoefficients() {
		details(0);
		// The list is saved at the root under the name PC1 ends.
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), "PC1 ends");
		TestHost.onEdt(() -> TestHost.button(plugin.detailsPanel, "Save List").doClick());
		IMeasurementList list = series.getMeasurementList(TestHost.node(series, "PC1 ends").getID());
		IProfile profile = plugin.profiles.get(0);
		assertEquals(plugin.detailsPanel.selectedIDSet, list.stream().map(m -> m.getID()).collect(Collectors.toSet()));
		// Each saved measurement carries a Coefficient value equal to its coefficient in the PC1
		// profile.
		list.forEach(m -> assertEquals(profile.get(m.getID()).getCoefficient(), ((DefaultMeasurement) m).get("Coefficient")));
	}

	@Test
	void goesBackToTheOverviewAndCancelOrCloseResetsTheWindow() {
		details(0);
		TestHost.onEdt(() -> TestHost.button(plugin.detailsPanel, "< Overview").doClick());
		assertTrue(plugin.runButton.isShowing());
		// Cancel hides the frame and drops the profiles.
		TestHost.onEdt(() -> TestHost.button(plugin.frame, "Cancel").doClick());
		assertFalse(plugin.frame.isVisible());
		assertTrue(plugin.profiles.isEmpty());
		TestHost.onEdt(() -> { // a threshold entered into the cleared details selects nothing
			plugin.detailsPanel.upperThresholdField.setText("0.5");
			plugin.detailsPanel.upperThresholdField.postActionEvent();
		});
		assertTrue(plugin.detailsPanel.selectedIDSet.isEmpty());
		// Reopening and running again, then closing through the window-closing event, resets as
		// well: no list is held and the table is empty.
		TestHost.onEdt(() -> plugin.execute(null));
		run();
		TestHost.onEdt(() -> plugin.frame.dispatchEvent(new WindowEvent(plugin.frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(plugin.frame.isVisible());
		assertNull(plugin.measurementList);
		assertEquals(0, plugin.table.getRowCount());
	}

	// ---- rules ----

	@Test
	void componentsAndVariancesOfDataWithAKnownPca() throws Exception {
		// Centred group means: M1 (-3, 3, 0, 0), M2 (0, 0, -1, 1): variances 18 and 2; M3-M6 are
		// constant. Six measurements over four groups take the transposed path.
		open(series("M1\t7\t13\t10\t10", "M2\t10\t10\t9\t11", "M3\t5\t5\t5\t5", "M4\t5\t5\t5\t5", "M5\t5\t5\t5\t5", "M6\t5\t5\t5\t5"));
		run();
		// With 18 and 2 as the only variances, PC1 explains 18 / (18 + 2) = 90% and PC2 explains 2
		// / 20 = 10%; the constant measurements add nothing.
		assertEquals(List.of("90.0000%", "10.0000%", "0.0000%", "0.0000%"), column(plugin.table, 1));
		assertEquals(List.of("90.0000%", "100.0000%", "100.0000%", "100.0000%"), column(plugin.table, 2));
		// PC1 points along M1 alone, so M1's coefficient has size 1 and M2's is 0. The sign of a
		// component is arbitrary, hence Math.abs.
		assertEquals(1f, Math.abs(plugin.profiles.get(0).get("M1").getCoefficient()), 1e-6);
		assertEquals(0f, plugin.profiles.get(0).get("M2").getCoefficient(), 1e-6);
		assertEquals(1f, Math.abs(plugin.profiles.get(1).get("M2").getCoefficient()), 1e-6);
		// The profile's name gives PC1's share rounded to one decimal.
		assertEquals("PC1(90.0%)", plugin.profiles.get(0).getName());
	}

	@Test
	void aGroupWithoutValuesIsFilledAndAMeasurementWithoutValuesIsLeftOut() throws Exception {
		// M3 lacks group C, M4 has no value at all: the result is that of M1 and M2 alone.
		open(series("M1\t7\t13\t10\t10", "M2\t10\t10\t9\t11", "M3\t5\t5\t\t5", "M4\tNaN\tNaN\t\tNaN"));
		// M4 is dropped, so only M1, M2 and M3 remain and three component rows appear. M3 keeps
		// its place in key order and has coefficient 0 on PC1 and PC2, leaving the 90/10 split of
		// M1 and M2 unchanged.
		run();
		assertEquals(List.of("90.0000%", "10.0000%", "0.0000%"), column(plugin.table, 1));
		assertEquals(List.of("M1", "M2", "M3"), List.copyOf(plugin.profiles.get(0).keySet()));
		assertEquals(0f, plugin.profiles.get(0).get("M3").getCoefficient(), 1e-6);
		assertEquals(0f, plugin.profiles.get(1).get("M3").getCoefficient(), 1e-6);
	}

	@Test
	void thresholdsStartAtTheQuartilesOrFiftyFromEachEndPastAHundredPoints() {
		open(SeriesFileReader.readSample());
		PcaResultPanel panel = plugin.detailsPanel;
		// Each case is {points, expected lower, expected upper}. The profile holds the
		// coefficients 1..n, inserted from n down to 1, so key order is the reverse of value
		// order.
		int[][] cases = { { 3, 1, 3 }, { 100, 26, 76 }, { 101, 50, 52 } };
		for (int[] c : cases) {
			DefaultProfile profile = new DefaultProfile(null, "P");
			for (int i = c[0]; i >= 1; i--) {
				profile.put("M" + i, new DefaultProfileCoefficient(i));
			}
			TestHost.onEdt(() -> panel.setProfile(profile));
			assertEquals(c[1], panel.lowerThreshold, "lower of " + c[0]);
			assertEquals(c[2], panel.upperThreshold, "upper of " + c[0]);
			// Marked are the values at or below lower plus those at or above upper: for 3 points 1
			// + (3 - 3 + 1) = 2, giving 2/3; for 100, 26 + 25 gives 51/100; for 101, 50 + 50 gives
			// 100/101.
			assertEquals(c[1] + c[0] - c[2] + 1 + "/" + c[0], panel.ratioLabel.getText());
		}
	}
}
