package jp.elvera.basicplugins.pca;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.JComponent;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.host.SeriesFileReader;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.ISampleGroup;

/** Test support of the two test plug-ins: a series with known differences, tree drops and plot clicks. */
final class StatTestData {

	/** A, B: groups of log2 signals; R: log2 ratios; S: one sample. M4 lacks signals, M5 has none in A
	 * and a NaN in R. */
	static final String KNOWN = """
			##series
			name	Known
			logbase	%s
			##samples
			sample	group	dataset
			A1	A	Set
			A2	A	Set
			A3	A	Set
			B1	B	Set
			B2	B	Set
			B3	B	Set
			R1	Ratio	Set
			R2	Ratio	Set
			R3	Ratio	Set
			S1	Single	Set
			##measurements
			measurement
			M1
			M2
			M3
			M4
			M5
			M6
			M7
			M8
			##signal
			measurement	A1	A2	A3	B1	B2	B3	R1	R2	R3	S1
			M1	10.0	10.1	9.9	8.0	8.1	7.9	1.9	2.0	2.1	1
			M2	8.0	9.0	7.0	9.2	10.2	8.2	-1.5	-0.5	-2.5	1
			M3	5.0	6.0	7.0	5.5	6.5	5.0	0.1	-0.1	0.05	1
			M4	10.0		10.4	9.0	9.2		3.0		3.2	1
			M5				7.0	7.2	7.4	0.5	0.7	NaN	1
			M6	3.0	3.1	3.5	6.0	6.2	6.4	-3.0	-2.8	-3.3	1
			M7	5.5	5.5	5.6	5.0	5.0	5.1	0.5	0.55	0.6	1
			M8	8.0	10.0	12.0	7.0	8.0	6.0	1.0	3.0	5.0	1
			""";

	private StatTestData() {
	}

	/** The known series with signals logged to {@code logBase}, made the active series. */
	static DefaultSeries known(String logBase) {
		try {
			// The %s in KNOWN takes the log base.
			return TestHost.activate(SeriesFileReader.read(new BufferedReader(new StringReader(KNOWN.formatted(logBase))), "known"));
		} catch (java.io.IOException e) {
			// The read error becomes an AssertionError so callers need not declare it.
			throw new AssertionError(e);
		}
	}

	static ISampleGroup group(DefaultSeries series, String name) {
		return java.util.Arrays.stream(series.getSelectedDataset().getSampleGroups())
				.filter(g -> g.getName().equals(name)).findFirst().orElseThrow();
	}

	/** Drags the tree node of {@code item} onto {@code target} and drops it there. */
	static void drop(JComponent target, DefaultSeries series, Object item) {
		TestHost.drop(target, TestHost.nodeOf(series, item));
	}

	/** Clicks the middle of the plot's area {@code index} once it is painted. */
	static void click(BasePlotPanel plot, int index) {
		// Area bounds stay null until the plot is painted, so the click waits for both.
		TestHost.await(() -> plot.getImage() != null && plot.areaInfoList.get(index).getBounds() != null);
		TestHost.onEdt(() -> {
			Rectangle2D area = plot.areaInfoList.get(index).getBounds();
			// One click at the area's centre, not a popup trigger.
			plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_CLICKED, 0, 0, (int) area.getCenterX(),
					(int) area.getCenterY(), 1, false));
		});
	}
}
