/*
 * Drives the one-way ANOVA plug-in through its Swing window on the event thread. The tests use
 * either the bundled sample series or the small MINE series, whose expected p-values are worked
 * out in the comment on MINE. Each test first calls open, which activates a series in the test
 * host, executes the plug-in and stores its panel and group table in fields. The helpers run,
 * click, save and values then act on those fields. Preview and Save act on the result of the last
 * Run, and close hides the window and disposes any host frame after every test.
 */
package jp.elvera.basicplugins.pca;

import static jp.elvera.basicplugins.TestHost.await;
import static jp.elvera.basicplugins.TestHost.find;
import static jp.elvera.basicplugins.TestHost.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.host.HostFrame;
import jp.elvera.framework.host.SeriesFileReader;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FloatDocument;
import jp.elvera.framework.ui.SeriesItemChooser;

class AnovaPluginTest {

	/**
	 * Groups A, B, C of 3 samples and D of 1. P-values over A, B, C (F(2,6): p = (1 + F/3)^-3): M1 and
	 * M5 F=3, p=0.125; M2 F=27, p=0.001; M3 F=1, p=27/64; M4 leaves A one value, so the ANOVA
	 * throws. M5 has no signal for a1, which is left out (A = 1, 2; F(2,5) = 5/3: p = (1 + 2F/5)^-2.5 =
	 * 0.27885). Over A and B (F(1,4)): M2 p=0.0213.
	 */
	static final String MINE = String.join("\n", "##series", "id\tS8", "name\tMine", "logbase\tNONE",
			"##samples", "sample\tgroup\tdataset\tDose", "a1\tA\tTrial\t0", "a2\tA\tTrial\t0", "a3\tA\tTrial\t0",
			"b1\tB\tTrial\t1", "b2\tB\tTrial\t1", "b3\tB\tTrial\t1", "c1\tC\tTrial\t2", "c2\tC\tTrial\t2",
			"c3\tC\tTrial\t2", "d1\tD\tTrial\t3", "##measurements", "measurement", "M1", "M2", "M3", "M4", "M5",
			"##signal", "measurement\ta1\ta2\ta3\tb1\tb2\tb3\tc1\tc2\tc3\td1", "M1\t1\t2\t3\t2\t3\t4\t3\t4\t5\t9",
			"M2\t1\t2\t3\t4\t5\t6\t7\t8\t9\t9", "M3\t1\t2\t3\t1\t2\t3\t2\t3\t4\t9",
			"M4\t1\tNaN\tNaN\t1\t2\t3\t2\t3\t4\t9", "M5\t\t1\t2\t1\t2\t3\t2\t3\t4\t9", "");

	/**
	 * These fields are set by open and read by every helper, so each test must call open before
	 * anything else.
	 */
	DefaultSeries series;
	AnovaPlugin plugin;
	OneWayAnovaPanel panel;
	JTable groups;
	HostFrame host;

	@AfterEach
	void close() {
		onEdt(() -> {
			plugin.frame.setVisible(false);
			// Only the drag test creates a host frame, so the other tests leave this field null.
			if (host != null) {
				host.dispose();
			}
		});
	}

	static DefaultSeries mine() throws Exception {
		return SeriesFileReader.read(new BufferedReader(new StringReader(MINE)), "mine");
	}

	void open(DefaultSeries series) {
		this.series = TestHost.activate(series);
		plugin = TestHost.plugin(AnovaPlugin.class);
		onEdt(() -> plugin.execute(null));
		panel = find(plugin.frame, OneWayAnovaPanel.class, p -> true);
		groups = onEdt(() -> find(panel.leftCenterPanel, JTable.class, t -> true));
	}

	/** Chooses the value type and threshold, clicks Run and returns the count shown. */
	Object run(CorrectionMethod method, String threshold) {
		return onEdt(() -> {
			panel.valueTypeComboBox.setSelectedItem(method);
			// The threshold field is told apart from the panel's other text fields by its
			// FloatDocument.
			find(panel, JTextField.class, f -> f.getDocument() instanceof FloatDocument).setText(threshold);
			panel.runButton.doClick();
			// Cell (0, 0) of the result table holds the count of measurements under the threshold.
			// For example, P_VALUE at 0.13 on MINE gives 2: M1 at 0.125 and M2 at 0.001.
			return find(panel.rightPanel, JTable.class, t -> true).getValueAt(0, 0);
		});
	}

	/** Clicks the check box of a group row through the table's cell editor. */
	void click(int row) {
		onEdt(() -> {
			// Editing the check-box cell and clicking its editor takes the same path as a user's
			// click, so the table's own rules for ticking apply.
			groups.editCellAt(row, 0);
			((JCheckBox) groups.getEditorComponent()).doClick();
			// Any edit still open is cancelled, so the table has left editing mode before the next
			// call.
			if (groups.isEditing()) {
				groups.getCellEditor().cancelCellEditing();
			}
		});
	}

	/** Saves the result under the series root with the suggested name; returns name and values. */
	String save(String column) {
		// The chooser hook approves at once, with the series root and the name the plug-in
		// suggests, so no dialog waits for input.
		SeriesItemChooser.testAnswer = c -> c.approve(series.getRootNode(), c.getName());
		onEdt(() -> plugin.saveButton.doClick());
		List<IMeasurementList> lists = series.getMeasurementLists();
		// The saved list is taken to be the last one, because saving appends to the series' lists.
		IMeasurementList list = lists.get(lists.size() - 1);
		// A TreeMap sorts its keys, and upper-case M sorts before lower-case n, so the measurement
		// IDs come before "name" in the string.
		Map<String, Object> saved = new TreeMap<>(Map.of("name", list.getName()));
		list.forEach(m -> saved.put(m.getID(), String.format("%.5f", m.get(column))));
		return saved.toString();
	}

	@Test
	void opensOnTheSelectedListAndDatasetWithTheGroupTable() {
		DefaultSeries series = SeriesFileReader.readSample();
		series.setSelectedMeasurementList(series.getMeasurementLists().get(1));
		open(series);
		assertTrue(plugin.frame.isShowing());
		assertEquals("Selected genes", panel.measurementListDisplayTextField.getText());
		assertEquals("Dose response", panel.dataSetDisplayTextField.getText());
		assertEquals(List.of(" ", "SampleGroupID", "Dose", "# sample"),
				IntStream.range(0, groups.getColumnCount()).mapToObj(groups::getColumnName).toList());
		// A zero width shows that the SampleGroupID column is hidden while staying in the model.
		assertEquals(0, groups.getColumnModel().getColumn(1).getWidth());
		// The sample series has four dose groups of three samples each, and every group starts
		// ticked.
		assertEquals("[[true, 0.0, 3], [true, 1.0, 3], [true, 5.0, 3], [true, 10.0, 3]]",
				IntStream.range(0, 4).mapToObj(r -> List.of(groups.getValueAt(r, 0), groups.getValueAt(r, 2),
						groups.getValueAt(r, 3))).toList().toString());

		onEdt(() -> plugin.frame.setVisible(false));
		// With no series active, execute only shows the message and leaves the window hidden.
		TestHost.activate(null);
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			onEdt(() -> plugin.execute(null));
			assertEquals(List.of("No Series is loaded."), dialogs.messages);
		}
		assertFalse(plugin.frame.isShowing());
	}

	@Test
	void dragsTheListAndTheDatasetFromTheHostTree() throws Exception {
		DefaultSeries mine = mine();
		// With nothing selected, the panel opens with empty fields and no group rows, so any
		// values that appear later can only come from the drags.
		mine.setSelectedMeasurementList(null);
		mine.setSelectedDataset(null);
		open(mine);
		assertEquals(List.of("", "", 0), List.of(panel.measurementListDisplayTextField.getText(),
				panel.dataSetDisplayTextField.getText(), groups.getRowCount()));
		onEdt(() -> {
			// The plug-in window is placed to the right of the 250-pixel-wide host window, so the
			// robot can reach both.
			plugin.frame.setLocation(250, 0);
			host = new HostFrame(mine);
			host.setBounds(0, 0, 250, 400);
			host.setVisible(true);
			find(host, JSplitPane.class, p -> true).setDividerLocation(240);
		});
		drag("All Measurements", panel.measurementListDisplayTextField);
		drag("Trial", panel.dataSetDisplayTextField);
		// Dropping the Trial dataset fills the table with its four groups, A to D.
		assertEquals(4, groups.getRowCount());
		// M1 and M2 are the only measurements under 0.13.
		assertEquals(2, run(CorrectionMethod.P_VALUE, "0.13"));
	}

	/** Drags the tree node named {@code name} of the host window onto {@code target} with the mouse. */
	void drag(String name, JTextField target) throws Exception {
		JTree tree = find(host, JTree.class, t -> true);
		Point from = onEdt(() -> {
			// Only the root's direct children are searched, by their displayed text. If no node
			// matches, orElseThrow fails the test.
			TreePath path = new TreePath(Collections.list(series.getRootNode().children()).stream()
					.filter(n -> name.equals(n.toString())).findFirst().map(n -> ((SeriesItemTreeNode<?>) n).getPath())
					.orElseThrow());
			Rectangle r = tree.getPathBounds(path);
			// The press point is 10 pixels into the node's row at half its height, in screen
			// coordinates as Robot needs.
			return new Point(tree.getLocationOnScreen().x + r.x + 10, tree.getLocationOnScreen().y + r.y + r.height / 2);
		});
		Point to = onEdt(() -> new Point(target.getLocationOnScreen().x + 10,
				target.getLocationOnScreen().y + target.getHeight() / 2));
		Robot robot = new Robot();
		robot.setAutoDelay(100);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The pointer moves in ten steps instead of jumping, so the tree sees a drag gesture
		// before the drop.
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
		}
		robot.delay(500);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// The helper waits until the field shows the node's name, which means the drop was taken.
		await(() -> name.equals(target.getText()));
	}

	List<Object> ticks() {
		// Column 0 holds each group's tick as a Boolean.
		return onEdt(() -> IntStream.range(0, groups.getRowCount()).mapToObj(r -> groups.getValueAt(r, 0)).toList());
	}

	@Test
	void ticksGroupsOfTwoOrMoreSamplesAndRunsOnTheTickedOnes() throws Exception {
		open(mine());
		// D has only one sample, so it starts unticked.
		assertEquals(List.of(true, true, true, false), ticks());
		// The expected ticks show that clicking D leaves it unticked, while clicking C unticks it.
		click(3);
		click(2);
		assertEquals(List.of(true, true, false, false), ticks());
		assertTrue(panel.runButton.isEnabled());
		// Over A and B at 0.13, only M2 passes, with p = 0.0213.
		assertEquals(1, run(CorrectionMethod.P_VALUE, "0.13"));
		assertEquals(List.of("A", "B"), panel.targetSampleGroups.stream().map(ISampleGroup::getName).toList());
	}

	@Test
	void runCountsTheMeasurementsBelowTheThreshold() {
		open(SeriesFileReader.readSample());
		assertEquals(16, run(CorrectionMethod.P_VALUE, "0.05"));
	}

	@Test
	void previewSelectsTheMeasurementsInTheHost() throws Exception {
		open(mine());
		run(CorrectionMethod.P_VALUE, "0.13");
		// Preview copies M1 and M2, the two measurements under 0.13, to the host's selection.
		onEdt(() -> TestHost.button(plugin.frame, "Preview").doClick());
		assertEquals(List.of("M1", "M2"), series.getMeasurementSelectionModel().getSelection().stream().sorted().toList());

		onEdt(() -> {
			// Executing again before running discards the earlier result, so Preview then selects
			// nothing.
			series.getMeasurementSelectionModel().clearSelection();
			plugin.execute(null);
			TestHost.button(plugin.frame, "Preview").doClick();
		});
		assertTrue(series.getMeasurementSelectionModel().isSelectionEmpty());
		run(CorrectionMethod.P_VALUE, "0.13");
		// Dropping the dataset again also discards the result of the run before it.
		assertTrue(TestHost.drop(panel.dataSetDisplayTextField, TestHost.node(series, "Trial")));
		onEdt(() -> TestHost.button(plugin.frame, "Preview").doClick());
		assertTrue(series.getMeasurementSelectionModel().isSelectionEmpty());
	}

	@Test
	void saveAddsAListWithTheValuesNamedAfterTheTest() throws Exception {
		open(mine());
		// Unticking C leaves A and B. D is unticked from the start, so the saved name lists both C
		// and D as left out.
		click(2);
		// BH over four finite p-values multiplies the smallest by 4: M2's 0.0213 over A and B
		// becomes 0.08525. That is the only value under 0.1.
		assertEquals(1, run(CorrectionMethod.BH_FDR, "0.1"));
		assertEquals("{M2=0.08525, name=ANOVA Q<0.1 on [Trial] except [C, D]}", save("Q-value"));
	}

	@Test
	void cancelHidesTheWindow() {
		open(SeriesFileReader.readSample());
		onEdt(() -> plugin.cancelButton.doClick());
		assertFalse(plugin.frame.isShowing());
	}

	/** The values of the list Save would add, by measurement. */
	String values() {
		Map<String, String> values = new TreeMap<>();
		// Each measurement in the result list carries one value, which is read as the first of its
		// values.
		panel.getMeasurementList().forEach(m -> values.put(m.getID(), String.format("%.5f", m.values().iterator().next())));
		return values.toString();
	}

	@Test
	void aThrownAnovaGivesNaNAndAMissingSignalIsLeftOut() throws Exception {
		open(mine());
		// At threshold 1 all four finite p-values count. M4's ANOVA throws, so its NaN is neither
		// counted nor listed. M3's 27/64 = 0.421875 prints as 0.42188.
		assertEquals(4, run(CorrectionMethod.P_VALUE, "1"));
		assertEquals("{M1=0.12500, M2=0.00100, M3=0.42188, M5=0.27885}", values());
		// BH works on the sorted p-values: 0.001 × 4/1 = 0.004, 0.125 × 4/2 = 0.25, 0.27885 × 4/3
		// = 0.37181, and 0.42188 × 4/4 stays. Each result is already no larger than the next, so
		// none is lowered.
		assertEquals(4, run(CorrectionMethod.BH_FDR, "1"));
		assertEquals("{M1=0.25000, M2=0.00400, M3=0.42188, M5=0.37181}", values());
	}

	@Test
	void fewerThanTwoTickedGroupsCannotRun() throws Exception {
		open(mine());
		click(1);
		click(2);
		// Unticking B and C leaves only A, since D starts unticked, so Run is disabled.
		assertFalse(panel.runButton.isEnabled());
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			// A disabled button ignores doClick, so its listener is called directly to reach the
			// message.
			onEdt(() -> panel.runButton.getActionListeners()[0].actionPerformed(new ActionEvent(panel.runButton, 0, "Run")));
			assertEquals(List.of("Need to select 2 or more sample groups."), dialogs.messages);
		}
	}
}
