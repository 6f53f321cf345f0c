/*
 * Checks the similar-patterns plug-in, which correlates each measurement of a list with the
 * selected measurements over the group means and keeps those whose correlation falls in the typed
 * ranges. open sets the host's measurement selection before execute, because the plug-in works
 * from that selection when it starts. count, click, type and histogram then read or drive the
 * dialog on the event thread. The KNOWN series gives exact correlations of 1 and -1 for testing
 * the cutoff edges, while the sample series gives the hand-worked Pearson set. close disposes the
 * plug-in after each test.
 */
package jp.elvera.basicplugins.pca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.host.SeriesFileReader;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.ui.SeriesItemChooser;

class SimilarPatternsPluginTest {

	/** One sample per group, so the group means are the signals; E has values in two groups only. */
	private static final String KNOWN = """
			##samples
			sample\tgroup\tdataset
			s1\tg1\tD
			s2\tg2\tD
			s3\tg3\tD
			s4\tg4\tD
			##measurements
			measurement
			S
			A
			B
			C
			N
			E
			##signal
			measurement\ts1\ts2\ts3\ts4
			S\t1\t2\t3\t4
			A\t2\t4\t6\t8
			B\t1\t3\t2\t4
			C\t1\t2\t3\t10
			N\t4\t3\t2\t1
			E\t5\t5\tNaN\tNaN
			""";

	/** G001-G006 and G021: Pearson r of the group means >= 0.9 against the mean of G001 and G002 (by hand). */
	private static final Set<String> PEARSON_09 = Set.of("G001", "G002", "G003", "G004", "G005", "G006", "G021");

	private SimilarPatternsPlugin plugin;

	/**
	 * Disposal runs on the event thread, like every other Swing call in these tests.
	 */
	@AfterEach
	void close() {
		TestHost.onEdt(plugin::dispose);
	}

	/**
	 * The selection is replaced before execute; G001 and G002 together are compared through their
	 * mean, as PEARSON_09 states.
	 */
	private SimilarPatternsPlugin open(DefaultSeries series, String... selection) {
		series.getMeasurementSelectionModel().replaceSelection(List.of(selection));
		plugin = TestHost.plugin(SimilarPatternsPlugin.class);
		TestHost.onEdt(() -> plugin.execute(null));
		return plugin;
	}

	/**
	 * Reads KNOWN from memory instead of a file and makes it the active series.
	 */
	private static DefaultSeries known() throws Exception {
		return TestHost.activate(SeriesFileReader.read(new BufferedReader(new StringReader(KNOWN)), "known"));
	}

	/**
	 * Finds the count label by its " / " text, kept over total, such as 7 / 30.
	 */
	private String count() {
		return TestHost.onEdt(() -> TestHost.find(plugin.dialog, JLabel.class, l -> l.getText().contains(" / ")).getText());
	}

	private void click(String button) {
		TestHost.onEdt(() -> TestHost.button(plugin.dialog, button).doClick());
	}

	/** Types into a cutoff field and leaves it by Enter or, with focusLost, by losing the focus. */
	private void type(JTextField field, String text, boolean focusLost) {
		TestHost.onEdt(() -> {
			field.setText(text);
			if (!focusLost) {
				field.postActionEvent();
				return;
			}
			for (FocusListener l : field.getFocusListeners()) {
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
		});
	}

	/** The histogram's colour at the correlation {@code r}, {@code y} pixels from its top. */
	private Color histogram(double r, int y) {
		// Paints the panel into an image of its own size and samples one pixel. x maps r from
		// -1..1 onto the width: on a 200-pixel panel, r = -0.9342 gives (0.0658 / 2) * 200 = 6.58,
		// so column 6. A negative y counts from the bottom, so -2 reads row height - 2.
		return TestHost.onEdt(() -> {
			HistogramPanel panel = plugin.chartPanel;
			BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			panel.paint(image.getGraphics());
			return new Color(image.getRGB((int) ((r + 1) / 2 * panel.getWidth()), y < 0 ? panel.getHeight() + y : y));
		});
	}

	@Test
	void opensWithTheHistogramTheCountAndTheActions() {
		open(TestHost.sampleSeries(), "G001", "G002");

		// One dialog opens and correlates all 30 measurements; G004 nearly matches the mean of
		// G001 and G002, and G020 runs against it.
		assertEquals(1, TestHost.windows("Find Similar Patterns of G00").size());
		assertEquals(30, plugin.correlations.size());
		assertEquals(0.9995, plugin.correlations.get("G004"), 1e-4);
		assertEquals(-0.9342, plugin.correlations.get("G020"), 1e-4);
		assertEquals(PEARSON_09, plugin.filteredCorrelations.keySet());
		// Seven measurements pass the starting cutoff, the PEARSON_09 set, so the count reads 7 /
		// 30.
		assertEquals("7 / 30", count());
		// Near the bottom, the column at G020's correlation is drawn in the plug-in's GRAY, while
		// the column at 0.5 stays white.
		assertEquals(SimilarPatternsPlugin.GRAY, histogram(-0.9342, -2));
		assertEquals(Color.WHITE, histogram(0.5, -2));
		assertTrue(TestHost.button(plugin.dialog, "Preview").isEnabled());
		assertTrue(TestHost.button(plugin.dialog, "Save List").isEnabled());
	}

	@Test
	void eachMissingPreconditionGivesItsMessage() throws Exception {
		plugin = TestHost.plugin(SimilarPatternsPlugin.class);
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			TestHost.activate(null);
			TestHost.onEdt(() -> plugin.execute(null));
			// Each execute below meets one missing precondition and shows one message, in the
			// order asserted at the end.
			TestHost.activate(new DefaultSeries("S", "no signals", null, null));
			TestHost.onEdt(() -> plugin.execute(null));
			// Each TestHost.sampleSeries call gives a sample with its selections in place, since
			// the next message expects the list cleared here to be back.
			TestHost.sampleSeries().setSelectedMeasurementList(null);
			TestHost.onEdt(() -> plugin.execute(null));
			TestHost.sampleSeries().setSelectedDataset(null);
			TestHost.onEdt(() -> plugin.execute(null));
			// Renaming every group to g1 leaves a single sample group.
			TestHost.activate(SeriesFileReader.read(new BufferedReader(new StringReader(KNOWN.replaceAll("\tg\\d\t", "\tg1\t"))), "one group"));
			TestHost.onEdt(() -> plugin.execute(null));
			// A fresh sample with no measurement selected fails only on the selection.
			TestHost.sampleSeries();
			TestHost.onEdt(() -> plugin.execute(null));

			assertEquals(List.of("No Series is loaded.", "No Data is set on Series.", "No Measurement List is selected.",
					"No DataSet is selected.", "DataSet must have at least 2 Sample Groups.", "No Measurement is selected."),
					dialogs.messages);
		}
		// None of these failures creates the dialog.
		assertNull(plugin.dialog);
	}

	@Test
	void droppingAListFromTheTreeComparesThatList() {
		DefaultSeries series = TestHost.sampleSeries();
		open(series, "G001", "G002");
		IMeasurementList list = series.getMeasurementLists().stream().filter(l -> l.getName().equals("Selected genes")).findFirst().orElseThrow();
		// Dropping the list node replaces the list and recomputes: the correlations cover exactly
		// its 10 measurements, and 3 of them pass.
		TestHost.drop(plugin.measurementListField, TestHost.nodeOf(series, list));

		assertEquals("Selected genes", plugin.measurementListField.getText());
		assertEquals(list.stream().map(IMeasurement::getID).collect(Collectors.toSet()), plugin.correlations.keySet());
		assertEquals("3 / 10", count());
	}

	@Test
	void changingTheCorrelationRecomputes() {
		open(TestHost.sampleSeries(), "G001", "G002");
		// Changing the type recomputes at once; with uncentred correlation all 30 measurements
		// pass the starting cutoff.
		TestHost.onEdt(() -> plugin.correlationCombo.setSelectedItem(CorrelationType.UNCENTERED));

		assertEquals(0.980482, plugin.correlations.get("G007"), 1e-5);
		assertEquals("30 / 30", count());
	}

	@Test
	void typedCutoffsRecomputeAndShadeTheKeptRanges() {
		open(TestHost.sampleSeries(), "G001", "G002");
		// The min field keeps correlations at or below it: -0.9 adds five low ones to the seven
		// high ones, giving 12 / 30.
		type(plugin.minValueField, "-0.9", false);
		assertEquals("12 / 30", count());

		// The max field is the lower edge of the high range: raising it to 0.995 drops two, giving
		// 10 / 30. Pixels in the top rows are shaded inside the kept ranges (-0.95, 0.998) and
		// white between them (0.1).
		type(plugin.maxValueField, "0.995", true);
		assertEquals("10 / 30", count());
		assertNotEquals(Color.WHITE, histogram(-0.95, 2));
		assertEquals(Color.WHITE, histogram(0.1, 2));
		assertNotEquals(Color.WHITE, histogram(0.998, 2));
	}

	@Test
	void previewSelectsThePassingMeasurementsInTheHost() {
		DefaultSeries series = TestHost.sampleSeries();
		open(series, "G001", "G002");
		// Preview puts exactly the passing set into the host's selection.
		click("Preview");
		assertEquals(PEARSON_09, Set.copyOf(series.getMeasurementSelectionModel().getSelection()));
	}

	@Test
	void saveMakesAListWithOneCorrelationColumnWhereTheChooserSays() {
		DefaultSeries series = TestHost.sampleSeries();
		open(series, "G001", "G002");
		// The chooser approves the root with the name it suggests, which the plug-in builds from
		// the cutoffs.
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), c.getName());
		click("Save List");

		// The new list is the last of the series' lists.
		IMeasurementList saved = series.getMeasurementLists().get(series.getMeasurementLists().size() - 1);
		assertEquals("Find Similar (0.9 to 1)", saved.getName());
		assertEquals(series.getRootNode(), TestHost.nodeOf(series, saved).getParent());
		for (IMeasurement m : saved) {
			// Each saved measurement holds exactly one entry, the correlation computed for it.
			assertEquals(Map.of("Pearson Correlation", plugin.correlations.get(m.getID())), Map.copyOf(m));
		}
		assertEquals(PEARSON_09, saved.stream().map(IMeasurement::getID).collect(Collectors.toSet()));

		int lists = series.getMeasurementLists().size();
		// A cancelled chooser adds no list.
		SeriesItemChooser.testAnswer = c -> JFileChooser.CANCEL_OPTION;
		click("Save List");
		assertEquals(lists, series.getMeasurementLists().size());
	}

	@Test
	void cancelOrClosingDisposesTheDialog() {
		open(TestHost.sampleSeries(), "G001");
		// Cancel and the window-closing event both dispose the dialog and clear the plug-in's
		// reference to it.
		click("Cancel");
		assertTrue(TestHost.windows("Find Similar Patterns").isEmpty());
		assertNull(plugin.dialog);

		open(TestHost.sampleSeries(), "G001");
		TestHost.onEdt(() -> plugin.dialog.dispatchEvent(new WindowEvent(plugin.dialog, WindowEvent.WINDOW_CLOSING)));
		assertTrue(TestHost.windows("Find Similar Patterns").isEmpty());
		assertNull(plugin.dialog);
	}

	@Test
	void measurementsWithValuesInFewerThanThreeGroupsAreLeftOut() throws Exception {
		open(known(), "S");
		// E has values only in g1 and g2, two groups, so it gets no correlation; the other five
		// have all four groups.
		assertEquals(Set.of("S", "A", "B", "C", "N"), plugin.correlations.keySet());
	}

	@Test
	void cutoffsAreInclusiveAndIgnoredOutsideMinusOneToOne() throws Exception {
		open(known(), "S");
		// Cutoffs are inclusive: max 1 keeps S itself and A, both at exactly 1.
		type(plugin.maxValueField, "1", false);
		assertEquals(Set.of("S", "A"), plugin.filteredCorrelations.keySet());

		// With the max field empty, min -1 keeps only N, at exactly -1.
		type(plugin.maxValueField, "", false);
		type(plugin.minValueField, "-1", false);
		assertEquals(Set.of("N"), plugin.filteredCorrelations.keySet());

		// With both cutoffs outside -1..1 nothing passes, so Preview and Save List are disabled.
		// The total of six counts E too, though E has no correlation.
		type(plugin.minValueField, "-1.5", false);
		type(plugin.maxValueField, "2", false);
		assertEquals("0 / 6", count());
		assertFalse(TestHost.button(plugin.dialog, "Preview").isEnabled());
		assertFalse(TestHost.button(plugin.dialog, "Save List").isEnabled());
	}
}
