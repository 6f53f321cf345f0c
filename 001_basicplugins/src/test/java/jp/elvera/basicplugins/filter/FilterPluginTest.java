/*
 * Tests that drive the Filter window end to end through a plug-in obtained from TestHost. Each
 * test loads a sample series, or none, and then calls open(), which runs execute on the event
 * thread. It then finds components in the frame's content pane by type and predicate, clicks them
 * on the event thread, and waits for results that arrive asynchronously. The checks cover the
 * filter model, the host selection, the histograms, the saved measurement lists and the settings
 * file. The opened field links open() with the @AfterEach hook so that each window gets disposed.
 */
package jp.elvera.basicplugins.filter;

import static jp.elvera.basicplugins.TestHost.await;
import static jp.elvera.basicplugins.TestHost.button;
import static jp.elvera.basicplugins.TestHost.find;
import static jp.elvera.basicplugins.TestHost.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.elvera.basicplugins.BasicPluginsLoader;
import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.filter.histogram.HistogramData;
import jp.elvera.framework.host.HostFrame;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.SeriesItemChooser;

/** The jobs of the Filter window, each through the plug-in as the loader creates it. */
class FilterPluginTest {

	/** Measurements whose mean processed signal is above 10 in all four dose groups (checked by hand). */
	static final Set<String> MEAN_ABOVE_10 = Set.of("G001", "G006", "G016", "G019", "G020", "G028");

	/**
	 * Holds the plug-in from the latest open(). It stays null in tests that never call open(), so
	 * close() then has nothing to dispose.
	 */
	private FilterPlugin opened;

	/**
	 * The plug-in is recorded before execute runs, so close() still disposes it if execute throws
	 * on the event thread.
	 */
	FilterPlugin open() {
		FilterPlugin p = TestHost.plugin(FilterPlugin.class);
		opened = p;
		onEdt(() -> p.execute(null));
		return p;
	}

	@AfterEach
	void close() {
		if (opened != null) {
			onEdt(opened::dispose);
		}
	}

	/**
	 * Returns the first FilterPanel in the content pane, because the predicate accepts any match.
	 */
	static FilterPanel panel(FilterPlugin p) {
		return find(p.frame.getContentPane(), FilterPanel.class, c -> true);
	}

	/**
	 * Returns the clicked button so that a test can check its enabled state after later clicks.
	 */
	static AbstractButton click(JComponent root, Predicate<AbstractButton> which) {
		AbstractButton b = find(root, AbstractButton.class, which);
		onEdt(() -> b.doClick());
		return b;
	}

	/**
	 * Histogram names are read on the event thread. A dataset gives one histogram per sample
	 * group, as in the four dose groups below.
	 */
	static List<String> names(FilterPlugin p) {
		return onEdt(() -> p.histogram.getHistograms().stream().map(HistogramData::getName).toList());
	}

	/**
	 * Adds up the selected counts over all bins, giving the number of highlighted measurements in
	 * that histogram. For example, it gives 6 after previewing the kept measurements.
	 */
	static int selected(HistogramData h) {
		return Arrays.stream(h.getSelectedData()).sum();
	}

	static JComponent content(FilterPlugin p) {
		return (JComponent) p.frame.getContentPane();
	}

	@Test
	void opensOnTheSelectedListAndDatasetWithItsSignalsAndHistograms() {
		TestHost.sampleSeries();
		FilterPlugin p = open();
		FilterPanel panel = panel(p);
		assertTrue(p.frame.isShowing());
		assertEquals("All Measurements", panel.measurementListDisplayField.getText());
		assertEquals("Dose response", panel.dataTableField.getText());
		assertEquals(Set.of("Processed Signal", "Ch1 Raw Signal", "Quality", "Call", "Length (kb)", "GC Content"),
				Arrays.stream(p.filterModel.getSignals()).map(Signal::getName).collect(Collectors.toSet()));
		assertEquals(List.of("Control", "Low dose", "Mid dose", "High dose"), names(p));
		assertNotNull(find(content(p), JLabel.class, l -> "Mean of Processed Signal".equals(l.getText())));
		assertNotNull(find(content(p), JLabel.class, l -> l.getText().contains("Black: Preview selection")));

		// A measurement-value signal replaces the four group histograms with one histogram named
		// after the signal. The table's first column then reads "Measurement Value".
		onEdt(() -> p.filterModel.setSignal(new Signal("GC Content", true, true)));
		assertEquals(List.of("GC Content"), names(p));
		assertEquals("Measurement Value", find(content(p), JTable.class, t -> true).getColumnName(0));
	}

	@Test
	void withoutASeriesOnlySaysSo() {
		// No series is active, so execute only shows the message, which Dialogs answers with OK
		// and records, and the frame never appears.
		TestHost.activate(null);
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			FilterPlugin p = open();
			assertEquals(List.of("No Series is loaded."), dialogs.messages);
			assertFalse(p.frame.isShowing());
		}
	}

	@Test
	void theFormSetsTheRuleThatNamesTheList() {
		TestHost.sampleSeries();
		FilterPlugin p = open();
		FilterPanel panel = panel(p);
		onEdt(() -> {
			panel.operationComboBox.setSelectedItem(Statistic.SKEWNESS);
			panel.signComboBox.setSelectedItem(Sign.IN_RANGE);
			// In range mode, components 0 and 2 of this sub-panel are the lower and upper cutoff
			// fields.
			JPanel range = (JPanel) panel.conditionPanel.getComponent(1);
			((JTextField) range.getComponent(0)).setText("-0.5");
			((JTextField) range.getComponent(2)).setText("0.50");
			panel.passingSampleGroupsField.setText("2");
		});
		assertTrue(panel.operationComboBox.getToolTipText().contains("Skewness"));
		// The description prints each cutoff as its parsed number, so "0.50" becomes 0.5. The
		// passing-group field "2" appears as @2/4, out of the dataset's four groups.
		assertEquals("Extract if Skewness of ProcessedSignals in(-0.5..0.5) @2/4 in [Dose response]",
				p.describeFilter("Extract"));
		assertNotNull(find(content(p), JLabel.class, l -> "Skewness of Processed Signal".equals(l.getText())));
		onEdt(() -> panel.signComboBox.setSelectedItem(Sign.GREATER));
		// With a one-sided sign the condition panel's first component holds the single cutoff
		// field. The value 0.0000000001 is then described as 1.0E-10, the way Java prints that
		// number.
		onEdt(() -> ((JTextField) ((JPanel) panel.conditionPanel.getComponent(0)).getComponent(0)).setText("0.0000000001"));
		assertTrue(p.describeFilter("Extract").contains(" >1.0E-10 "), p.describeFilter("Extract"));
	}

	@Test
	void runCountsTheKeptAndRemovedMeasurements() {
		TestHost.sampleSeries();
		FilterPlugin p = open();
		onEdt(() -> ((JTextField) ((JPanel) panel(p).conditionPanel.getComponent(0)).getComponent(0)).setText("10"));
		onEdt(() -> button(content(p), "Run").doClick());
		// Run finishes in the background, so the test waits for the kept label. 6 kept plus 24
		// removed make up all 30 measurements.
		await(() -> find(content(p), JLabel.class, l -> "6/30".equals(l.getText())) != null);
		assertNotNull(find(content(p), JLabel.class, l -> "24/30".equals(l.getText())));
		assertEquals(MEAN_ABOVE_10, p.selection.getPassedIds());
	}

	@Test
	void previewRunsTheRuleThenSelectsInTheHostAndTheHistograms() {
		DefaultSeries s = TestHost.sampleSeries();
		FilterPlugin p = open();
		// Sets the cutoff on the model directly rather than through the text field.
		onEdt(() -> p.filterModel.setCutoff1("10"));
		click(content(p), b -> b.getAction() instanceof PreviewKeptAction);
		// Previewing the kept side replaces the host selection with the 6 passing IDs and marks 6
		// items in every histogram.
		await(() -> s.getMeasurementSelectionModel().getSelection().size() == 6);
		assertEquals(MEAN_ABOVE_10, Set.copyOf(s.getMeasurementSelectionModel().getSelection()));
		p.histogram.getHistograms().forEach(h -> assertEquals(6, selected(h)));

		// The removed preview switches to the complement, 24 of 30.
		click(content(p), b -> b.getAction() instanceof PreviewRemovedAction);
		await(() -> s.getMeasurementSelectionModel().getSelection().size() == 24);
		p.histogram.getHistograms().forEach(h -> assertEquals(24, selected(h)));
	}

	@Test
	void extractAndFilterOutSaveNamedListsWithTheGroupStatistics() {
		DefaultSeries s = TestHost.sampleSeries();
		FilterPlugin p = open();
		// Makes the chooser approve saving under the series root with its proposed name, so no
		// dialog waits for input.
		SeriesItemChooser.testAnswer = c -> c.approve(s.getRootNode(), c.getName());
		onEdt(() -> p.filterModel.setCutoff1("10"));
		onEdt(() -> button(content(p), "Run").doClick());
		await(() -> p.selection.getPassedIds().size() == 6);
		onEdt(() -> button(content(p), "Extract").doClick());
		onEdt(() -> button(content(p), "Filter Out").doClick());

		// Saved list names reuse describeFilter, with "Extract" or "Remove" in front. Filter Out
		// produces the "Remove" name.
		IMeasurementList kept = list(s, "Extract if mean of ProcessedSignals >10 @4/4 in [Dose response]");
		assertEquals(MEAN_ABOVE_10, Set.copyOf(kept.stream().map(IMeasurement::getID).toList()));
		IMeasurement g001 = kept.stream().filter(m -> m.getID().equals("G001")).findFirst().orElseThrow();
		assertEquals(11.443f, g001.get("Mean (Processed Signal; Control [SG1])"), 1e-3);
		assertEquals(1.37f, g001.get("Length (kb)"));
		// The 6 values of G001 are two non-statistic values, such as "Length (kb)", plus four
		// group means, one per dose group, as the "Control [SG1]" key shows.
		assertEquals(2 + 4, g001.size());
		assertEquals(24, list(s, "Remove if mean of ProcessedSignals >10 @4/4 in [Dose response]").size());
	}

	/**
	 * Checks that a node with the name appears in the series tree, then returns the list of that
	 * name from the series.
	 */
	static IMeasurementList list(DefaultSeries s, String name) {
		assertTrue(SeriesItemTreeNode.stream(s.getRootNode().children()).anyMatch(n -> name.equals(n.getName())), name);
		return s.getMeasurementLists().stream().filter(l -> name.equals(l.getName())).findFirst().orElseThrow();
	}

	@Test
	void histogramShowsHidesScalesAndZooms() throws Exception {
		TestHost.sampleSeries();
		FilterPlugin p = open();
		// The first checkbox toggles the histogram. Hiding it empties the histograms and writes
		// the flag to the settings file, so a plug-in created afterwards also starts hidden.
		click(content(p), b -> b instanceof JCheckBox);
		assertFalse(p.histogramPanel.isVisible());
		assertTrue(p.histogram.getHistograms().isEmpty());
		assertTrue(Files.readString(BasicPluginsLoader.SETTINGS_FILE).contains("filter.showHistogram = false"));
		FilterPlugin next = TestHost.plugin(FilterPlugin.class);
		assertFalse(next.histogramPanel.isVisible());
		click(content(p), b -> b instanceof JCheckBox);
		assertTrue(p.histogramPanel.isVisible());
		assertTrue(Files.readString(BasicPluginsLoader.SETTINGS_FILE).contains("filter.showHistogram = true"));

		// The Log10 scale gives an axis of 0..2, and Linear gives 0..20, for the same data.
		click(content(p), b -> "Log10".equals(b.getText()));
		assertEquals(List.of(0, 2), List.of(p.histogram.getMin(), p.histogram.getMax()));
		click(content(p), b -> "Linear".equals(b.getText()));
		assertEquals(List.of(0, 20), List.of(p.histogram.getMin(), p.histogram.getMax()));

		AbstractButton in = null;
		// Each zoom-in doubles the factor from 1 to 2, 4, 8, 16, 32 and then 64. At 64 the button
		// is disabled.
		for (int i = 0; i < 6; i++) {
			in = click(content(p), b -> "Zoom In Horizontal".equals(b.getToolTipText()));
		}
		assertEquals(64.0, p.zoom.getZoomX());
		assertFalse(in.isEnabled());
		// Reset returns the factor to 1, disables itself and enables zoom-in again.
		AbstractButton reset = click(content(p), b -> "Reset Zoom".equals(b.getToolTipText()));
		assertEquals(1.0, p.zoom.getZoomX());
		assertFalse(reset.isEnabled());
		assertTrue(in.isEnabled());
	}

	@Test
	void histogramsFollowTheHostSelection() {
		DefaultSeries s = TestHost.sampleSeries();
		FilterPlugin p = open();
		// No await is used, because replacing the host selection updates every histogram before
		// onEdt returns.
		onEdt(() -> s.getMeasurementSelectionModel().replaceSelection(List.of("G001", "G020")));
		p.histogram.getHistograms().forEach(h -> assertEquals(2, selected(h)));
	}

	@Test
	void treeNodesDropOntoTheListAndDatasetFields() throws Exception {
		DefaultSeries s = TestHost.sampleSeries();
		FilterPlugin p = open();
		// Shows a real HostFrame at the left, with the filter frame placed 300 pixels to the right
		// and brought to front, so a Robot can drag between visible components.
		HostFrame host = onEdt(() -> {
			HostFrame f = new HostFrame(s);
			f.pack();
			f.setLocation(0, 0);
			f.setVisible(true);
			p.frame.setLocation(300, 0);
			p.frame.toFront();
			return f;
		});
		try {
			FilterPanel panel = panel(p);
			JTree tree = find(host.getContentPane(), JTree.class, t -> true);
			drag(tree, "Selected genes", panel.measurementListDisplayField);
			await(() -> "Selected genes".equals(p.filterModel.getMeasurementList().getName()));
			drag(tree, "Control", panel.dataTableField);
			// Dropping the sample group "Control" makes SG1 the series element, which leaves a
			// single histogram.
			await(() -> p.filterModel.getSeriesElement() == s.getSampleGroup("SG1"));
			assertEquals(List.of("Control"), names(p));
		} finally {
			onEdt(host::dispose);
		}
	}

	/** Drags the tree row named {@code name} onto {@code field} with the mouse. */
	static void drag(JTree tree, String name, JComponent field) throws Exception {
		Point from = onEdt(() -> {
			// Matches the row on the toString of its last path component. orElseThrow fails the
			// test when no visible row has that name.
			int row = IntStream.range(0, tree.getRowCount())
					.filter(r -> name.equals(tree.getPathForRow(r).getLastPathComponent().toString())).findFirst().orElseThrow();
			TreePath path = tree.getPathForRow(row);
			Rectangle r = tree.getPathBounds(path);
			Point o = tree.getLocationOnScreen();
			// The press point is in screen coordinates, 10 pixels in from the row's left edge and
			// at its vertical middle.
			return new Point(o.x + r.x + 10, o.y + r.y + r.height / 2);
		});
		Point to = onEdt(() -> {
			Point o = field.getLocationOnScreen();
			return new Point(o.x + 20, o.y + field.getHeight() / 2);
		});
		Robot robot = new Robot();
		// Waits 50 ms between robot events and pauses 300 ms around press and release, giving the
		// platform time to see a held button before the move and a hover before the drop.
		robot.setAutoDelay(50);
		robot.mouseMove(from.x, from.y);
		robot.delay(300);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			// Moves in 20 equal steps, so the pointer passes through intermediate drag events
			// instead of jumping. At i = 20 the integer arithmetic lands exactly on the target.
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
		}
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Lets the drop's events be handled before the caller starts waiting on the model.
		robot.waitForIdle();
	}

	@Test
	void cancelAndCloseHideTheWindowThatTheNextExecuteOpensAgain() {
		TestHost.sampleSeries();
		FilterPlugin p = open();
		// Cancel hides the frame and clears the model's measurement list to null. The next execute
		// shows the window again on "All Measurements".
		onEdt(() -> button(content(p), "Cancel").doClick());
		assertFalse(p.frame.isShowing());
		assertSame(null, p.filterModel.getMeasurementList());
		onEdt(() -> p.execute(null));
		assertTrue(p.frame.isShowing());
		assertEquals("All Measurements", panel(p).measurementListDisplayField.getText());
		// A window-closing event hides the frame in the same way, and execute reopens it.
		onEdt(() -> p.frame.dispatchEvent(new WindowEvent(p.frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(p.frame.isShowing());
		onEdt(() -> p.execute(null));
		assertTrue(p.frame.isShowing());
	}
}
