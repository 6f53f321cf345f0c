/*
 * Checks the two-group fold-change plug-in. For each measurement it gives the log2 ratio of group
 * A over group B, with an optional Student, Welch or Mann-Whitney test on raw or BH-corrected
 * p-values. A volcano plot and a histogram split the measurements into selectable areas by the
 * fold and cutoff thresholds. open builds the known series from StatTestData, selects group A,
 * executes the plug-in and then drops B into the second group field; before that drop there is
 * nothing to plot. Parameters go through statTestPanel, and results are read back from
 * logFoldChanges, pValues and each plot's areaInfoList.
 */
package jp.elvera.basicplugins.pca;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.ui.AdvancedFileChooser;
import jp.elvera.framework.ui.SeriesItemChooser;

class FoldChangePluginTest {

	DefaultSeries series;

	/** The plug-in opened on the known series' list and group A, with group B dropped as the second group. */
	FoldChangePlugin open(String logBase) {
		series = StatTestData.known(logBase);
		series.setSelectedSampleGroup(StatTestData.group(series, "A"));
		FoldChangePlugin plugin = TestHost.plugin(FoldChangePlugin.class);
		TestHost.onEdt(() -> plugin.execute(null));
		StatTestData.drop(plugin.group2Field, series, StatTestData.group(series, "B"));
		return plugin;
	}

	static VolcanoPlot volcano(FoldChangePlugin plugin) {
		return TestHost.find(plugin.mainFrame.getContentPane(), VolcanoPlot.class, p -> true);
	}

	static HistogramPlot histogram(FoldChangePlugin plugin) {
		return TestHost.find(plugin.mainFrame.getContentPane(), HistogramPlot.class, p -> true);
	}

	static void click(FoldChangePlugin plugin, String button) {
		TestHost.onEdt(() -> TestHost.button(plugin.mainFrame.getContentPane(), button).doClick());
	}

	/** Ticks the test, picks its type and correction and sets the cutoff text. */
	static void test(FoldChangePlugin plugin, StatisticalTestType type, CorrectionMethod correction, String cutoff) {
		TestHost.onEdt(() -> {
			TestHost.find(plugin.statTestPanel, JCheckBox.class, b -> b.getText().endsWith("Test")).setSelected(true);
			// The type and correction combo boxes are told apart by the class of their first item.
			TestHost.find(plugin.statTestPanel, JComboBox.class, c -> c.getItemAt(0) instanceof StatisticalTestType).setSelectedItem(type);
			TestHost.find(plugin.statTestPanel, JComboBox.class, c -> c.getItemAt(0) instanceof CorrectionMethod).setSelectedItem(correction);
			// The cutoff field is found by its default text, so this helper only works while the
			// field still reads 0.05.
			TestHost.find(plugin.statTestPanel, JTextField.class, f -> f.getText().equals("0.05")).setText(cutoff);
		});
	}

	@Test
	void opensOnTheSelectedListAndFirstGroupOrSaysNoSeriesIsLoaded() {
		series = StatTestData.known("BASE_2");
		series.setSelectedSampleGroup(StatTestData.group(series, "A"));
		FoldChangePlugin plugin = TestHost.plugin(FoldChangePlugin.class);
		TestHost.onEdt(() -> plugin.execute(null));
		assertEquals(List.of("All Measurements", "A", ""),
				List.of(plugin.measurementListField.getText(), plugin.group1Field.getText(), plugin.group2Field.getText()));
		// With only the first group set there is nothing to plot.
		assertNull(volcano(plugin).dataToPlot);
		assertTrue(plugin.mainFrame.isShowing());

		TestHost.activate(null);
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			FoldChangePlugin other = TestHost.plugin(FoldChangePlugin.class);
			TestHost.onEdt(() -> other.execute(null));
			assertEquals(List.of("No Series is loaded."), dialogs.messages);
		}
	}

	@Test
	void takesTheDroppedListAndGroups() {
		FoldChangePlugin plugin = open("BASE_2");
		assertEquals("B", plugin.group2Field.getText());
		// Once B is dropped there is one point for each of the eight measurements.
		assertEquals(8, volcano(plugin).dataToPlot.length);
		StatTestData.drop(plugin.group1Field, series, StatTestData.group(series, "Ratio"));
		assertEquals("Ratio", plugin.group1Field.getText());
		IMeasurementList list = series.getMeasurementLists().get(0);
		// A list dropped on a group field is ignored, and the field keeps Ratio.
		StatTestData.drop(plugin.group1Field, series, list);
		assertEquals("Ratio", plugin.group1Field.getText());
		StatTestData.drop(plugin.measurementListField, series, list);
		assertSame(list, plugin.measurementList);
	}

	@Test
	void comparesTheGroupsAndDrawsTheThresholds() {
		FoldChangePlugin plugin = open("BASE_2");
		// Only the first three measurements are compared. M1's log2 ratio of 2 means A is four
		// times B.
		assertArrayEquals(new float[] { 2f, -1.2f, 0.3333f }, Arrays.copyOf(plugin.logFoldChanges, 3), 1e-4f);
		assertArrayEquals(new float[] { 1.6483e-5f, 0.21558f, 0.67018f }, Arrays.copyOf(plugin.pValues, 3), 1e-5f);
		VolcanoPlot volcano = volcano(plugin);
		// The fold field's default of 2 is kept as log2 2 = 1.
		assertEquals(1f, volcano.getFoldChange());
		assertNull(volcano.getCutoff());
		test(plugin, StatisticalTestType.STUDENT, CorrectionMethod.P_VALUE, "0.01");
		assertEquals(2f, volcano.getCutoff(), 1e-6f);
		// Under 0.01 and beyond log2 ±1, only M1 and M6 remain selected.
		assertEquals(Set.of("M1", "M6"), volcano.getSelectedMeasurementIDSet());
	}

	@Test
	void recomputesOnEveryParameterChange() {
		FoldChangePlugin plugin = open("BASE_2");
		VolcanoPlot volcano = volcano(plugin);
		// A fold field of 4 is kept as log2 4 = 2.
		TestHost.onEdt(() -> TestHost.find(plugin.statTestPanel, JTextField.class, f -> f.getText().equals("2")).setText("4"));
		assertEquals(2f, volcano.getFoldChange());
		test(plugin, StatisticalTestType.STUDENT, CorrectionMethod.P_VALUE, "0.05");
		assertEquals(6, volcano.areaInfoList.size());
		TestHost.onEdt(() -> TestHost.find(plugin.statTestPanel, JCheckBox.class, b -> b.getText().equals("Fold Change")).setSelected(false));
		assertNull(volcano.getFoldChange());
		// Unticking Fold Change leaves only the cutoff's two areas.
		assertEquals(2, volcano.areaInfoList.size());
		TestHost.onEdt(() -> TestHost.find(plugin.statTestPanel, JCheckBox.class, b -> b.getText().endsWith("Test")).setSelected(false));
		assertNull(volcano.getCutoff());
		// With the test unticked as well, there is no threshold left and so no area.
		assertEquals(0, volcano.areaInfoList.size());
	}

	@Test
	void switchesBetweenVolcanoAndHistogram() {
		FoldChangePlugin plugin = open("BASE_2");
		assertInstanceOf(VolcanoPlot.class, plugin.getVisibleGraph());
		TestHost.onEdt(() -> TestHost.button(plugin.statTestPanel, "Histogram").doClick());
		assertInstanceOf(HistogramPlot.class, plugin.getVisibleGraph());
		TestHost.onEdt(() -> TestHost.button(plugin.statTestPanel, "Volcano Plot").doClick());
		assertInstanceOf(VolcanoPlot.class, plugin.getVisibleGraph());
	}

	@Test
	void clickingAnAreaUnselectsOrSelectsIt() {
		FoldChangePlugin plugin = open("BASE_2");
		VolcanoPlot volcano = volcano(plugin);
		assertEquals(Set.of("M1", "M2", "M4", "M6", "M8"), volcano.getSelectedMeasurementIDSet());
		// With fold 1 and no cutoff, area 2 holds M1, M4 and M8. The first click drops them from
		// the selection and the second brings them back.
		StatTestData.click(volcano, 2);
		assertEquals(Set.of("M2", "M6"), volcano.getSelectedMeasurementIDSet());
		StatTestData.click(volcano, 2);
		assertEquals(Set.of("M1", "M2", "M4", "M6", "M8"), volcano.getSelectedMeasurementIDSet());
	}

	@Test
	void previewSelectsTheMeasurementsOfTheSelectedAreasInTheHost() {
		FoldChangePlugin plugin = open("BASE_2");
		// With no test, Preview sends the areas beyond log2 ±1 to the host.
		click(plugin, "Preview");
		assertEquals(Set.of("M1", "M2", "M4", "M6", "M8"), Set.copyOf(series.getMeasurementSelectionModel().getSelection()));
	}

	@Test
	void savesTheVisiblePlotAsPng(@TempDir Path dir) throws Exception {
		FoldChangePlugin plugin = open("BASE_2");
		// The histogram is made the visible graph, so that is the plot saved.
		TestHost.onEdt(() -> TestHost.button(plugin.statTestPanel, "Histogram").doClick());
		TestHost.await(() -> histogram(plugin).getImage() != null);
		int[] asked = { 0 };
		// Only the first file request is answered, with a name that has no extension. Any further
		// request gets null.
		AdvancedFileChooser.testAnswer = c -> asked[0]++ == 0 ? new File(dir.toFile(), "plot") : null;
		Files.writeString(dir.resolve("plot.png"), "old");
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			click(plugin, "Save Image"); // an existing file is overwritten
			assertEquals(List.of(), dialogs.messages);
		}
		// The width matching the histogram shows that the PNG replaced the old text file.
		assertEquals(histogram(plugin).getWidth(), ImageIO.read(dir.resolve("plot.png").toFile()).getWidth());
	}

	@Test
	void savesTheSelectedMeasurementsWithFoldChangeAndPValue() {
		FoldChangePlugin plugin = open("BASE_2");
		// Student at 0.05 with fold 1 leaves M1, M4 and M6 selected.
		test(plugin, StatisticalTestType.STUDENT, CorrectionMethod.P_VALUE, "0.05");
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), c.getName());
		click(plugin, "Save List");
		IMeasurementList saved = series.getMeasurementLists().get(1);
		assertEquals("x2Up&Dn @[A]/[B], P<0.05 (Student's T-test (equal variance))", saved.getName());
		assertEquals(List.of("M1", "M4", "M6"), saved.stream().map(IMeasurement::getID).toList());
		IMeasurement m6 = saved.stream().toList().get(2);
		// M6's fold change is saved unlogged: 0.125 = 2^-3, so B is eight times A.
		assertEquals(0.125f, m6.get("Fold Change"), 1e-5f);
		assertEquals(9.694e-5f, m6.get("P-Value"), 1e-8f);
	}

	@Test
	void cancelClosesTheWindow() {
		FoldChangePlugin plugin = open("BASE_2");
		click(plugin, "Cancel");
		assertFalse(plugin.mainFrame.isShowing());
	}

	@Test
	void eachTestTypeGivesItsPValue() {
		FoldChangePlugin plugin = open("BASE_2");
		// The expected values are indexed by ordinal, which assumes STUDENT, WELCH and
		// MANN_WHITNEY have ordinals 0, 1 and 2. Index 5 is M6.
		float[] expected = { 9.694e-5f, 1.5536e-4f, 0.049535f };
		for (StatisticalTestType type : List.of(StatisticalTestType.STUDENT, StatisticalTestType.WELCH, StatisticalTestType.MANN_WHITNEY)) {
			test(plugin, type, CorrectionMethod.P_VALUE, "0.05");
			assertEquals(expected[type.ordinal()], plugin.pValues[5], 1e-6f, type.toString());
		}
	}

	@Test
	void foldChangesFollowTheLogBaseOfTheSignals() {
		// 0.32193 is log2 1.25 on unlogged signals, and 6.6439 is 2 × log2 10 on base-10 signals.
		assertEquals(0.32193f, open("NONE").logFoldChanges[0], 1e-5f);
		assertEquals(6.6439f, open("BASE_10").logFoldChanges[0], 1e-4f);
	}

	@Test
	void bhFdrReplacesThePValuesByQValues() {
		FoldChangePlugin plugin = open("BASE_2");
		test(plugin, StatisticalTestType.STUDENT, CorrectionMethod.BH_FDR, "0.05");
		// BH changes the y-axis title to Q-Value, the P in the saved name to Q, and the saved
		// column name to Q-Value.
		assertEquals("Q-Value", volcano(plugin).yAxisTitle);
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), c.getName());
		click(plugin, "Save List");
		IMeasurementList saved = series.getMeasurementLists().get(1);
		assertEquals("x2Up&Dn @[A]/[B], Q<0.05 (Student's T-test (equal variance))", saved.getName());
		assertEquals(1.1538e-4f, saved.stream().toList().get(0).get("Q-Value"), 1e-8f);
	}

	static List<Set<String>> areas(BasePlotPanel plot) {
		// Gives the measurement IDs held by each area, in the plot's area order.
		return plot.areaInfoList.stream().map(SelectionState::getSelectedIds).toList();
	}

	@Test
	void volcanoHasSixAreasWithFoldChangeAndCutoffFewerWithout() {
		FoldChangePlugin plugin = open("BASE_2");
		VolcanoPlot volcano = volcano(plugin);
		test(plugin, StatisticalTestType.STUDENT, CorrectionMethod.P_VALUE, "0.05");
		// The first three areas lie under the cutoff and the last three above it. Each three are
		// split by fold into down, middle and up. Only the outer areas under the cutoff start
		// selected.
		assertEquals(List.of(Set.of("M6"), Set.of("M7"), Set.of("M1", "M4"), Set.of("M2"), Set.of("M3", "M5"), Set.of("M8")), areas(volcano));
		assertEquals(List.of(true, false, true, false, false, false), volcano.areaInfoList.stream().map(SelectionState::isSelected).toList());
		TestHost.onEdt(() -> volcano.setFoldChange(null));
		// Without the fold threshold the cutoff alone splits the plot, and the area under it stays
		// selected.
		assertEquals(List.of(Set.of("M1", "M4", "M6", "M7"), Set.of("M2", "M3", "M5", "M8")), areas(volcano));
		assertEquals(Set.of("M1", "M4", "M6", "M7"), volcano.getSelectedMeasurementIDSet());
		TestHost.onEdt(() -> volcano.setCutoff(null));
		// With neither threshold there are no areas.
		assertEquals(List.of(), areas(volcano));
		TestHost.onEdt(() -> volcano.setFoldChange(1f));
		// The fold threshold alone gives three areas: down, middle and up.
		assertEquals(List.of(Set.of("M2", "M6"), Set.of("M3", "M5", "M7"), Set.of("M1", "M4", "M8")), areas(volcano));
	}

	@Test
	void histogramHasThreeAreasOfTheMeasurementsAboveTheCutoff() {
		FoldChangePlugin plugin = open("BASE_2");
		HistogramPlot histogram = histogram(plugin);
		TestHost.onEdt(() -> TestHost.button(plugin.statTestPanel, "Histogram").doClick());
		// The histogram's three areas split by fold in the same way as the volcano plot's.
		assertEquals(List.of(Set.of("M2", "M6"), Set.of("M3", "M5", "M7"), Set.of("M1", "M4", "M8")), areas(histogram));
		test(plugin, StatisticalTestType.STUDENT, CorrectionMethod.P_VALUE, "0.05");
		// With the test on, only the measurements under the cutoff stay in the areas.
		assertEquals(List.of(Set.of("M6"), Set.of("M7"), Set.of("M1", "M4")), areas(histogram));
		// Clicking the middle area adds M7 to the already selected M1, M4 and M6.
		StatTestData.click(histogram, 1);
		assertEquals(Set.of("M1", "M4", "M6", "M7"), histogram.getSelectedMeasurementIDSet());
		TestHost.onEdt(() -> histogram.setFoldChange(null));
		// Without the fold threshold the histogram has no areas.
		assertEquals(List.of(), areas(histogram));
	}

	@Test
	void histogramCountTicksAreWholeNumbers() {
		List<String> labels = new java.util.ArrayList<>();
		// The override records every label that drawYAxis measures, in drawing order.
		HistogramPlot histogram = new HistogramPlot() {
			@Override
			protected java.awt.geom.Rectangle2D getStringBounds(java.awt.Graphics2D img, String st) {
				labels.add(st);
				return super.getStringBounds(img, st);
			}
		};
		histogram.setData(new DataPoint[] { new DataPoint("M1", 0.1f, 1), new DataPoint("M2", 0.1f, 1), new DataPoint("M3", 2f, 1) });
		histogram.drawYAxis(new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics());
		// The count axis goes up to 2 with labels 0, 1 and 2 only, so no fractional tick is drawn.
		assertEquals(List.of("2", "0", "1", "Count"), labels);
	}

	@Test
	void measurementsWithoutSignalsGetNoFoldChangeNorPValue() {
		FoldChangePlugin plugin = open("BASE_2");
		// Index 4 is M5, which has no signals.
		assertTrue(Float.isNaN(plugin.logFoldChanges[4]) && Float.isNaN(plugin.pValues[4]));
		// Index 3, M4, still gets both values.
		assertArrayEquals(new float[] { 1.1f, 0.038926f }, new float[] { plugin.logFoldChanges[3], plugin.pValues[3] }, 1e-5f);
		// Single as the second group gives too few samples for a test. Every p-value becomes NaN,
		// and the plug-in shows the histogram instead of the volcano plot.
		StatTestData.drop(plugin.group2Field, series, StatTestData.group(series, "Single"));
		assertTrue(Float.isNaN(plugin.pValues[0]));
		assertInstanceOf(HistogramPlot.class, plugin.getVisibleGraph());
	}

	@Test
	void aCutoffThatIsNotYetANumberKeepsThePreviousOne() {
		FoldChangePlugin plugin = open("BASE_2");
		// "." cannot be parsed as a number yet, so the last valid cutoff, 0.05, is kept.
		test(plugin, StatisticalTestType.STUDENT, CorrectionMethod.P_VALUE, ".");
		assertEquals(0.05f, plugin.statTestPanel.getParameter().getCutoff());
	}
}
