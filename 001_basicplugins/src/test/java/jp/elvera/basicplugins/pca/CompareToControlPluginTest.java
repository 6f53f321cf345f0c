/*
 * Checks the compare-to-control plug-in. It tests each measurement's ratios in one sample group
 * against zero with a one-sample t-test, and shows log2 fold change against p-value in a volcano
 * plot or a histogram. Each test builds the known series from StatTestData at a given log base,
 * usually with its Ratio group selected, and executes the plug-in. Parameters are changed through
 * the fields of parameterPanel and read back from the plot's thresholds and areas. Save List and
 * Save Image are answered through the choosers' static testAnswer hooks, so no dialog waits for
 * input.
 */
package jp.elvera.basicplugins.pca;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.ui.AdvancedFileChooser;
import jp.elvera.framework.ui.SeriesItemChooser;

class CompareToControlPluginTest {

	/**
	 * Set by open and read by the save tests to find the list they added.
	 */
	DefaultSeries series;

	/** The plug-in opened on the known series' list and the Ratio group. */
	CompareToControlPlugin open(String logBase) {
		series = StatTestData.known(logBase);
		series.setSelectedSampleGroup(StatTestData.group(series, "Ratio"));
		CompareToControlPlugin plugin = TestHost.plugin(CompareToControlPlugin.class);
		TestHost.onEdt(() -> plugin.execute(null));
		return plugin;
	}

	static VolcanoPlot volcano(CompareToControlPlugin plugin) {
		return TestHost.find(plugin.frame.getContentPane(), VolcanoPlot.class, p -> true);
	}

	static void click(CompareToControlPlugin plugin, String button) {
		TestHost.onEdt(() -> TestHost.button(plugin.frame.getContentPane(), button).doClick());
	}

	/** Ticks the test and sets the cutoff text. */
	static void cutoff(CompareToControlPlugin plugin, String value) {
		TestHost.onEdt(() -> {
			// The test check box is found by its label ending in "Test", and the cutoff field by
			// its default text 0.05. This helper therefore only works while that field still reads
			// 0.05.
			TestHost.find(plugin.parameterPanel, JCheckBox.class, b -> b.getText().endsWith("Test")).setSelected(true);
			TestHost.find(plugin.parameterPanel, JTextField.class, f -> f.getText().equals("0.05")).setText(value);
		});
	}

	@Test
	void opensOnTheSelectedListAndGroupOrSaysNoSeriesIsLoaded() {
		CompareToControlPlugin plugin = open("BASE_2");
		assertEquals("All Measurements", plugin.measurementListField.getText());
		assertEquals("Ratio", plugin.sampleGroupField.getText());
		// There is one p-value for each measurement of the list, M1 to M8.
		assertEquals(8, plugin.pValues.length);
		assertTrue(plugin.frame.isShowing());

		TestHost.activate(null);
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(javax.swing.JOptionPane.OK_OPTION)) {
			CompareToControlPlugin other = TestHost.plugin(CompareToControlPlugin.class);
			TestHost.onEdt(() -> other.execute(null));
			assertEquals(List.of("No Series is loaded."), dialogs.messages);
		}
	}

	@Test
	void takesTheDroppedListAndGroup() {
		CompareToControlPlugin plugin = open("BASE_2");
		// Single holds one sample, too few for a t-test, so the first p-value becomes NaN.
		StatTestData.drop(plugin.sampleGroupField, series, StatTestData.group(series, "Single"));
		assertEquals("Single", plugin.sampleGroupField.getText());
		assertTrue(Float.isNaN(plugin.pValues[0]));
		IMeasurementList list = series.getMeasurementLists().get(0);
		// A list dropped on the group field is ignored, and the field keeps Single.
		StatTestData.drop(plugin.sampleGroupField, series, list);
		assertEquals("Single", plugin.sampleGroupField.getText());
		StatTestData.drop(plugin.measurementListField, series, list);
		assertSame(list, plugin.measurementList);
	}

	@Test
	void testsTheRatiosAgainstZeroAndDrawsTheThresholds() {
		CompareToControlPlugin plugin = open("BASE_2");
		assertArrayEquals(new float[] { 2f, -1.5f, 0.0167f, 3.1f, 0.6f, -3.0333f, 0.55f, 3f }, plugin.log2FoldChanges, 1e-4f);
		assertArrayEquals(new float[] { 8.3229e-4f, 0.12169f, 0.80755f, 0.020529f, 0.10514f, 2.2865e-3f, 2.7435e-3f, 0.12169f },
				plugin.pValues, 1e-5f);
		VolcanoPlot volcano = volcano(plugin);
		// The fold field's default of 2 is kept as its log2, which is 1. There is no cutoff until
		// the test box is ticked.
		assertEquals(1f, volcano.getFoldChange());
		assertNull(volcano.getCutoff());
		cutoff(plugin, "0.01");
		// A cutoff of 0.01 is drawn at -log10 0.01 = 2.
		assertEquals(2f, volcano.getCutoff(), 1e-6f);
		// M1 and M6 pass both thresholds. M7's p-value of 0.0027 is under 0.01, but its log2 fold
		// change of 0.55 is under 1.
		assertEquals(Set.of("M1", "M6"), volcano.getSelectedMeasurementIDSet());
	}

	@Test
	void recomputesOnEveryParameterChange() {
		CompareToControlPlugin plugin = open("BASE_2");
		VolcanoPlot volcano = volcano(plugin);
		// A fold field of 4 is kept as log2 4 = 2.
		TestHost.onEdt(() -> TestHost.find(plugin.parameterPanel, JTextField.class, f -> f.getText().equals("2")).setText("4"));
		assertEquals(2f, volcano.getFoldChange());
		TestHost.onEdt(() -> TestHost.find(plugin.parameterPanel, JTextField.class, f -> f.getText().equals("4")).setText(""));
		cutoff(plugin, "0.01"); // a cleared fold field keeps x4 and does not stop the cutoff
		assertEquals(List.of(2f, 2f), List.of(volcano.getFoldChange(), volcano.getCutoff()));
		TestHost.onEdt(() -> TestHost.find(plugin.parameterPanel, JTextField.class, f -> f.getText().equals("0.01")).setText("0.05"));
		// With both thresholds set, the volcano plot has six areas.
		assertEquals(6, volcano.areaInfoList.size());
		TestHost.onEdt(() -> TestHost.find(plugin.parameterPanel, JComboBox.class, c -> true).setSelectedItem(CorrectionMethod.BH_FDR));
		// BH multiplies the smallest of eight p-values by 8: 8.3229e-4 × 8 = 0.0066583.
		assertEquals(0.0066583f, plugin.pValues[0], 1e-6f);
		TestHost.onEdt(() -> TestHost.find(plugin.parameterPanel, JCheckBox.class, b -> b.getText().equals("Fold Change")).setSelected(false));
		assertNull(volcano.getFoldChange());
		// Without the fold threshold only the cutoff splits the plot, which leaves two areas.
		assertEquals(2, volcano.areaInfoList.size());
	}

	@Test
	void aThresholdPastTheAxisIsDrawnAtItsEndAndKept() {
		CompareToControlPlugin plugin = open("BASE_2");
		VolcanoPlot volcano = volcano(plugin);
		TestHost.onEdt(() -> TestHost.find(plugin.parameterPanel, JTextField.class, f -> f.getText().equals("2")).setText("64"));
		// xAxisMax is read only after the plot has been painted into an off-screen image.
		TestHost.onEdt(() -> volcano.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics()));
		assertEquals(List.of(4, 6f), List.of(volcano.xAxisMax, volcano.getFoldChange())); // axis -4..4, threshold log2 64

		// unlogged mean ratios below 0 give no fold change at all: the axis runs from -1 to 1
		DefaultMeasurementList negative = new DefaultMeasurementList(null, "Negative");
		negative.add(new DefaultMeasurement("M2"));
		negative.add(new DefaultMeasurement("M6"));
		DefaultSeries none = StatTestData.known("NONE");
		none.setSelectedSampleGroup(StatTestData.group(none, "Ratio"));
		// The new list is added under the root and selected, so execute opens on it.
		none.add(negative, none.getRootNode());
		none.setSelectedMeasurementList(negative);
		CompareToControlPlugin other = TestHost.plugin(CompareToControlPlugin.class);
		TestHost.onEdt(() -> other.execute(null));
		assertEquals(1, volcano(other).xAxisMax);
	}

	@Test
	void switchesBetweenVolcanoAndHistogram() {
		CompareToControlPlugin plugin = open("BASE_2");
		assertInstanceOf(VolcanoPlot.class, plugin.getVisibleGraph());
		TestHost.onEdt(() -> TestHost.button(plugin.parameterPanel, "Histogram").doClick());
		assertInstanceOf(HistogramPlot.class, plugin.getVisibleGraph());
		TestHost.onEdt(() -> TestHost.button(plugin.parameterPanel, "Volcano Plot").doClick());
		assertInstanceOf(VolcanoPlot.class, plugin.getVisibleGraph());
	}

	@Test
	void previewSelectsTheMeasurementsOfTheSelectedAreasInTheHost() {
		CompareToControlPlugin plugin = open("BASE_2");
		click(plugin, "Preview");
		// With no test ticked, the selected areas hold the measurements beyond log2 ±1: M1 at 2,
		// M2 at -1.5, M4 at 3.1, M6 at -3.03 and M8 at 3. M3, M5 and M7 are left out.
		assertEquals(Set.of("M1", "M2", "M4", "M6", "M8"), Set.copyOf(series.getMeasurementSelectionModel().getSelection()));
	}

	@Test
	void savesTheVisiblePlotAsPng(@TempDir Path dir) throws Exception {
		CompareToControlPlugin plugin = open("BASE_2");
		// The test waits until the plot has an image before it saves.
		TestHost.await(() -> volcano(plugin).getImage() != null);
		int[] asked = { 0 };
		// Only the first file request is answered, with a name that has no extension. Any further
		// request gets null.
		AdvancedFileChooser.testAnswer = c -> asked[0]++ == 0 ? new File(dir.toFile(), "plot") : null;
		Files.writeString(dir.resolve("plot.png"), "old");
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(javax.swing.JOptionPane.OK_OPTION)) {
			click(plugin, "Save Image"); // an existing file is overwritten
			assertEquals(List.of(), dialogs.messages);
		}
		// The width matching the plot shows that the old text file was replaced by the PNG, with
		// .png added to the name.
		assertEquals(volcano(plugin).getWidth(), ImageIO.read(dir.resolve("plot.png").toFile()).getWidth());
	}

	@Test
	void savesTheSelectedMeasurementsWithFoldChangeAndPValue() {
		CompareToControlPlugin plugin = open("BASE_2");
		// Cutoff 0.05 with fold 1 leaves M1, M4 and M6. M2 and M8 have p = 0.1217, and M7 fails
		// the fold threshold.
		cutoff(plugin, "0.05");
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), c.getName());
		click(plugin, "Save List");
		// Index 1 is the list just saved, after All Measurements.
		IMeasurementList saved = series.getMeasurementLists().get(1);
		assertEquals("x2Up&Dn @[Ratio], P<0.05 (One Sample T-test)", saved.getName());
		assertEquals(List.of("M1", "M4", "M6"), saved.stream().map(IMeasurement::getID).toList());
		IMeasurement m1 = saved.iterator().next();
		// The fold change is saved unlogged: M1's log2 value of 2 gives 2² = 4.
		assertEquals(4f, m1.get("Fold Change"), 1e-4f);
		assertEquals(8.3229e-4f, m1.get("P-Value"), 1e-7f);
	}

	@Test
	void savesAListWithoutASampleGroup() {
		series = StatTestData.known("BASE_2");
		CompareToControlPlugin plugin = TestHost.plugin(CompareToControlPlugin.class);
		TestHost.onEdt(() -> plugin.execute(null));
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), c.getName());
		click(plugin, "Save List");
		// Without a sample group, the name holds only the fold threshold.
		assertEquals("x2", series.getMeasurementLists().get(1).getName());
	}

	@Test
	void cancelClosesTheWindow() {
		CompareToControlPlugin plugin = open("BASE_2");
		click(plugin, "Cancel");
		assertFalse(plugin.frame.isShowing());
	}

	@Test
	void foldChangesFollowTheLogBaseOfTheSignals() {
		float[] unlogged = open("NONE").log2FoldChanges;
		// The mean of the unlogged ratios 1.9, 2.0 and 2.1 is 2, and log2 2 = 1.
		assertEquals(1f, unlogged[0], 1e-5f);
		// M2's unlogged mean ratio is below 0, as the Negative list above relies on, and has no
		// logarithm.
		assertTrue(Float.isNaN(unlogged[1]));
		// 6.6439 is 2 × log2 10, which is the BASE_2 value of 2 read as a base-10 logarithm.
		assertEquals(6.6439f, open("BASE_10").log2FoldChanges[0], 1e-4f);
		// unlogged ratios 1.9, 2.0, 2.1 against 1, no change: t = 17.32 with 2 degrees of freedom
		assertEquals(3.3167e-3f, open("NONE").pValues[0], 1e-6f);
	}
}
