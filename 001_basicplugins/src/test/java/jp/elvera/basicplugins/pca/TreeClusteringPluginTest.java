/*
 * Drives the tree-clustering plug-in, whose Run builds measurement and sample-group trees on a
 * worker and then saves them through the series chooser. open activates a series and executes the
 * plug-in, and run presets the chooser answer, starts the work and polls until Run is enabled
 * again and a saved node exists, so open must come first. Saved trees are compared as strings from
 * TestHost.tree, and small series with hand-checked trees come from the series helper. close
 * disposes the plug-in and clears the static chooser answer after each test.
 */
package jp.elvera.basicplugins.pca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.host.SeriesFileReader;
import jp.elvera.framework.model.ClusteredTree;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.SeriesItemChooser;

class TreeClusteringPluginTest {

	@TempDir
	Path dir;
	private DefaultSeries series;
	private TreeClusteringPlugin plugin;

	/**
	 * plugin is still null if a test fails before open; the static chooser answer is cleared so it
	 * cannot answer for later tests.
	 */
	@AfterEach
	void close() {
		if (plugin != null) {
			TestHost.onEdt(plugin::dispose);
		}
		SeriesItemChooser.testAnswer = null;
	}

	/** Tree Clustering as the loader creates it, opened on the active series' selection. */
	private TreeClusteringPlugin open(DefaultSeries active) {
		series = TestHost.activate(active);
		plugin = TestHost.plugin(TreeClusteringPlugin.class);
		TestHost.onEdt(() -> plugin.execute(null));
		return plugin;
	}

	/** Runs with {@code similarity}, saves the trees in the series' root and returns the saved tree node. */
	private SeriesItemTreeNode<?> run(String similarity) {
		// The chooser gets the series root and a name prefixed "Tree of", which find then looks
		// for.
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), "Tree of " + c.getName());
		TestHost.onEdt(() -> {
			plugin.similarityCombo.setSelectedItem(similarity);
			plugin.runButton.doClick();
		});
		// The work ends some time after the click, so the test polls for both a re-enabled Run
		// button and the saved node.
		TestHost.await(() -> plugin.runButton.isEnabled() && find("Tree of") != null);
		return find("Tree of");
	}

	/**
	 * Searches the whole tree depth first by name prefix and gives null when nothing matches,
	 * which tests use to show that no tree was saved.
	 */
	private SeriesItemTreeNode<?> find(String name) {
		return SeriesItemTreeNode.stream(series.getRootNode().depthFirstEnumeration())
				.filter(n -> n.getName().startsWith(name)).findFirst().orElse(null);
	}

	/** The measurement or sample-group tree of a saved clustered tree, as "(left right)NODEkX length". */
	private static String tree(SeriesItemTreeNode<?> saved, String field) throws ReflectiveOperationException {
		return TestHost.tree((ClusteredTree) saved.getItem(), field);
	}

	/** A series of one dataset whose groups G1, G2 ... hold one sample each; {@code rows} are "id TAB signals". */
	private DefaultSeries series(String... rows) throws Exception {
		// The group count comes from the first row. Splitting with limit -1 keeps trailing empty
		// fields, so "a\t1\t2" gives 3 parts and 2 groups, and a row of blanks reads as missing
		// values, not as fewer groups.
		int groups = rows[0].split("\t", -1).length - 1;
		StringBuilder text = new StringBuilder("##series\nid\tT\nname\tMade\nlogbase\tNONE\n##samples\nsample\tgroup\tdataset\n");
		StringBuilder header = new StringBuilder("##signal\nmeasurement");
		for (int g = 1; g <= groups; g++) {
			// Sample Sg goes into group Gg of dataset D, one sample per group, and the signal
			// header lists the same samples in the same order.
			text.append("S").append(g).append("\tG").append(g).append("\tD\n");
			header.append("\tS").append(g);
		}
		text.append(header).append('\n').append(String.join("\n", rows)).append('\n');
		// Every call rewrites the same made.tsv in the temporary folder.
		return SeriesFileReader.read(Files.writeString(dir.resolve("made.tsv"), text));
	}

	// ---- jobs ----

	@Test
	void opensOnTheSelectedListAndDatasetOrTellsThatNoSeriesIsLoaded() {
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			open(null);
			assertEquals(List.of("No Series is loaded."), dialogs.messages);
			// With no series the plug-in only reports, and its frame is never created.
			assertNull(plugin.frame);
		}
		open(SeriesFileReader.readSample());
		JFrame frame = plugin.frame;
		// A second execute reuses the same frame and keeps it showing.
		TestHost.onEdt(() -> plugin.execute(null));
		assertSame(frame, plugin.frame);
		assertTrue(frame.isShowing());
		assertEquals("All Measurements", plugin.measurementListField.getText());
		assertEquals("Dose response", plugin.datasetField.getText());
	}

	@Test
	void takesAListOrADatasetDraggedFromTheTree() throws Exception {
		open(SeriesFileReader.readSample());
		DefaultSeries made = series("A\t1\t2", "B\t2\t1");
		// A list node is refused by the dataset field but taken by the list field, which then
		// holds that very list object.
		assertFalse(TestHost.drop(plugin.datasetField, TestHost.node(series, "Selected genes")));
		assertTrue(TestHost.drop(plugin.measurementListField, TestHost.node(series, "Selected genes")));
		assertEquals("Selected genes", plugin.measurementListField.getText());
		assertSame(series.getMeasurementList(TestHost.node(series, "Selected genes").getID()), plugin.measurementList);
		// After the made series is activated, its first root child is dropped on the dataset
		// field: the plug-in takes that dataset and empties the list field.
		TestHost.activate(made);
		assertTrue(TestHost.drop(plugin.datasetField, (SeriesItemTreeNode<?>) made.getRootNode().getChildAt(0)));
		assertSame(made.getSelectedDataset(), plugin.dataset);
		assertEquals("", plugin.measurementListField.getText());
	}

	/** The made data's tree for each similarity (worked out with average linkage by hand and with SciPy). */
	@ParameterizedTest
	@CsvSource(delimiter = ';', value = {
			"Uncentered Correlation; ((b c)NODE2X 0.7452 (a d)NODE1X 0.8943)NODE3X 0.6485",
			"Pearson Correlation; ((a b)NODE2X 0.6198 (c d)NODE1X 0.6933)NODE3X 0.5225",
			"Spearman Correlation; ((a b)NODE1X 0.7714 (c d)NODE2X 0.7143)NODE3X 0.4571",
			"Euclidean; ((b c)NODE1X 0.1581 (a d)NODE2X 0.0604)NODE3X 0.0000" })
	void clustersWithTheChosenSimilarity(String similarity, String expected) throws Exception {
		// Four measurements over six one-sample groups. The chosen similarity changes which pairs
		// join first: uncentred pairs b with c, while Pearson and Spearman pair a with b.
		open(series("a\t3.0\t2.7\t2.2\t2.8\t3.6\t4.5", "b\t0.9\t-1.3\t0.6\t0.5\t3.3\t1.9",
				"c\t-1.0\t-0.1\t1.1\t0.0\t2.1\t0.9", "d\t-0.3\t1.9\t3.2\t4.6\t4.8\t6.7"));
		assertEquals(expected, tree(run(similarity), "measurementTreeNode"));
	}

	@Test
	void runSavesTheMeasurementAndSampleGroupTreesWhereTheChooserSays() throws Exception {
		open(SeriesFileReader.readSample());
		int[] highest = new int[1];
		// A change listener records the highest progress value seen, which must reach 100 during
		// the run.
		plugin.progressBar.addChangeListener(e -> highest[0] = Math.max(highest[0], plugin.progressBar.getValue()));
		SeriesItemTreeNode<?> saved = run("Uncentered Correlation");
		assertEquals(100, highest[0]);
		assertSame(series.getRootNode(), saved.getParent());
		// The saved item's text carries the chooser's name together with the dataset, the list and
		// the size of the input.
		assertEquals("Tree of All Measurements [dataset Dose response, list ML1, 30 measurements, 4 samples]",
				saved.getItem().toString());
		// The sample-group tree is saved in the same item as the measurement tree.
		assertEquals("((SG1 (SG2 SG3)NODE1X 0.9971)NODE2X 0.9934 SG4)NODE3X 0.9890", tree(saved, "sampleTreeNode"));
		// The progress bar is hidden once the run ends.
		assertFalse(plugin.progressBar.isVisible());
	}

	@Test
	void tellsThatItNeedsTwoSampleGroupsAndTwoMeasurementsWithSignals() throws Exception {
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			// A single signal column gives one group, so Run reports the group rule.
			open(series("a\t1", "b\t2"));
			TestHost.onEdt(() -> plugin.runButton.doClick());
			// There are two groups, but only a has signals; b and c are blank, which leaves fewer
			// than two measurements to cluster.
			series = TestHost.activate(series("a\t1\t2", "b\t\t", "c\t\t"));
			TestHost.onEdt(() -> {
				plugin.execute(null);
				plugin.runButton.doClick();
			});
			assertEquals(List.of("DataSet must have at least 2 Sample Groups.", "Measurement List must have at least 2 Measurements."),
					dialogs.messages);
		}
		// After either refusal Run is enabled again and nothing has been saved.
		assertTrue(TestHost.onEdt(() -> plugin.runButton.isEnabled()));
		assertNull(find("Tree of"));
	}

	@Test
	void cancelWhileRunningStopsTheWorkAndRestoresTheControlsAndOtherwiseCloses() throws Exception {
		// A fixed seed gives the same 3000 rows on every run.
		Random random = new Random(1);
		String[] rows = new String[3000];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "m" + i + "\t" + random.nextFloat() + "\t" + random.nextFloat();
		}
		open(series(rows));
		boolean[] asked = new boolean[1];
		SeriesItemChooser.testAnswer = c -> {
			asked[0] = true;
			return JFileChooser.CANCEL_OPTION;
		};
		TestHost.onEdt(() -> plugin.runButton.doClick());
		// Waits until the work is running and has reported progress, so Cancel meets a live job;
		// the similarity combo is disabled meanwhile.
		TestHost.await(() -> plugin.running && plugin.progressBar.getValue() > 0);
		assertFalse(TestHost.onEdt(() -> plugin.similarityCombo.isEnabled()));
		// Cancel during a run gives back every control and hides the progress bar, but does not
		// close the frame.
		TestHost.onEdt(() -> TestHost.button(plugin.frame.getContentPane(), "Cancel").doClick());
		assertTrue(TestHost.onEdt(() -> plugin.runButton.isEnabled() && plugin.datasetField.isEnabled()
				&& plugin.measurementListField.isEnabled() && plugin.similarityCombo.isEnabled() && !plugin.progressBar.isVisible()));
		long end = System.currentTimeMillis() + 3000;
		// Polls the stacks of all threads for up to three seconds until no frame from a
		// ClusterTreeBuilder class remains, which shows that the background work has stopped.
		while (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(f -> f.getClassName().endsWith("ClusterTreeBuilder"))) {
			assertTrue(System.currentTimeMillis() < end, "clustering still running");
			Thread.sleep(20);
		}
		// The cancelled run never reached the chooser, so nothing was saved.
		assertFalse(asked[0]);
		JFrame frame = plugin.frame;
		assertTrue(frame.isShowing());
		// With nothing running, Cancel closes the frame.
		TestHost.onEdt(() -> TestHost.button(frame.getContentPane(), "Cancel").doClick());
		assertFalse(frame.isShowing());

		// disposed after the work ends but before its end reaches the window: the end still
		// clears the running flag
		TestHost.onEdt(() -> {
			// All of this runs as one event-thread task: the busy wait holds the event thread
			// until the worker is done, so whatever the worker's end posts to the event thread can
			// only run after dispose.
			plugin.execute(null);
			plugin.runButton.doClick();
			while (!plugin.worker.isDone()) {
				Thread.sleep(10);
			}
			plugin.dispose();
			return null;
		});
		// running must still be cleared even though the window was disposed first.
		TestHost.await(() -> !plugin.running);
	}

	// ---- rules ----

	@Test
	void leavesOutMeasurementsMissingInEveryGroup() throws Exception {
		// gone has no value in any group and is left out; part lacks G1 but stays, joining last at
		// 0.7673 after a and b join at 0.9974.
		open(series("a\t1\t2\t3", "gone\t\t\t", "part\t\t3\t1", "b\t2\t4\t7"));
		assertEquals("(part (a b)NODE1X 0.9974)NODE2X 0.7673", tree(run("Uncentered Correlation"), "measurementTreeNode"));
	}
}
