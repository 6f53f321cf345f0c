/*
 * Tests that check the filter rules without the window. Each builds a FilterSettings with rule(),
 * then runs a MeasurementClassifier or a HistogramModel on it directly. The data is either the
 * shared sample series or a small six-sample series read from text, in which missing and undefined
 * values can be traced by hand. The tests cover signs, statistics, percentage mode, passing-group
 * counts, empty groups, text flags and histogram binning.
 */
package jp.elvera.basicplugins.filter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.filter.histogram.HistogramData;
import jp.elvera.framework.filter.histogram.Scale;
import jp.elvera.framework.host.SeriesFileReader;
import jp.elvera.framework.model.DefaultDataset;
import jp.elvera.framework.model.DefaultSampleGroup;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.ISeriesElement;

/** The rules the Filter jobs rest on: signs, statistics, percentages, passing groups, missing values, text flags. */
class FilterRulesTest {

	/** Group A [1 2 6] [1 NaN 3] [2 2 2] [3 4 5], group B [5 5 5] [4 - 8] [1 1 1] [6 7 8]. */
	static DefaultSeries rulesSeries() throws Exception {
		// Tab-separated series text. M2 has NaN for a2 and an empty field for b2, and both count
		// as missing readings. Its measurement value v is also NaN.
		String text = String.join("\n", "##series", "name\tRules", "##samples", "sample\tgroup\tdataset", "a1\tA\tD",
				"a2\tA\tD", "a3\tA\tD", "b1\tB\tD", "b2\tB\tD", "b3\tB\tD", "##measurements", "measurement\tv", "M1\t1",
				"M2\tNaN", "M3\t10", "M4\t100", "##signal", "measurement\ta1\ta2\ta3\tb1\tb2\tb3", "M1\t1\t2\t6\t5\t5\t5",
				"M2\t1\tNaN\t3\t4\t\t8", "M3\t2\t2\t2\t1\t1\t1", "M4\t3\t4\t5\t6\t7\t8");
		// Registers the parsed series with TestHost and returns it, so its selected list and
		// dataset are available to rule().
		return TestHost.activate(SeriesFileReader.read(new BufferedReader(new StringReader(text)), "Rules"));
	}

	static FilterSettings rule(DefaultSeries s, ISeriesElement on, Signal signal, Sign sign, String cutoff1, String cutoff2) {
		FilterSettings f = new FilterSettings();
		f.setMeasurementList(s.getSelectedMeasurementList());
		f.setSeriesElement(on);
		f.setSignal(signal);
		f.setSign(sign);
		f.setCutoff1(cutoff1);
		f.setCutoff2(cutoff2);
		// Requires every group by default. This must come after setSeriesElement, because
		// getSampleGroups depends on the chosen element.
		f.setPassingSampleGroupCount(f.getSampleGroups().length);
		return f;
	}

	static Set<String> passed(FilterSettings f) {
		MeasurementClassifier c = new MeasurementClassifier(f);
		// classify must run before getPassedIds holds any result.
		c.classify();
		return c.getPassedIds();
	}

	static final Signal GC = new Signal("GC Content", true, true);

	@Test
	void eachSignOnAMeasurementValueAndAMissingValueNeverPasses() {
		DefaultSeries s = TestHost.sampleSeries();
		ISeriesElement d = s.getSelectedDataset();
		// LESS and GREATER at 0.5 give 18 + 12 = 30, so no GC value equals 0.5. EQUAL 0.509 keeps
		// only G011, so NOT_EQUAL keeps the other 29.
		assertEquals(18, passed(rule(s, d, GC, Sign.LESS, "0.5", "")).size());
		assertEquals(12, passed(rule(s, d, GC, Sign.GREATER, "0.5", "")).size());
		assertEquals(Set.of("G011"), passed(rule(s, d, GC, Sign.EQUAL, "0.509", "")));
		assertEquals(29, passed(rule(s, d, GC, Sign.NOT_EQUAL, "0.509", "")).size());
		assertEquals(12, passed(rule(s, d, GC, Sign.IN_RANGE, "0.5", "0.4")).size());
		assertEquals(18, passed(rule(s, d, GC, Sign.OUT_OF_RANGE, "0.4", "0.5")).size());

		// Once the first measurement has no GC value, NOT_EQUAL drops to 28, because a missing
		// value fails even "not equal".
		s.getSelectedMeasurementList().iterator().next().remove("GC Content");
		assertEquals(28, passed(rule(s, d, GC, Sign.NOT_EQUAL, "0.509", "")).size());
	}

	@Test
	void eachStatisticTakesTheFirstLengthValues() {
		FilterSettings f = new FilterSettings();
		double[] values = { 1, 2, 6, 99 };
		// One expected value per Statistic, in ordinal order, for the first three values 1, 2 and
		// 6, with 99 ignored. For example, 3 is their mean and 2.6457513 is √7: the squared
		// deviations 4 + 1 + 9 = 14, divided by n − 1 = 2.
		float[] expected = { 3f, 2f, 2.6457513f, 0.8819171f, 1.457863f };
		for (Statistic stat : Statistic.values()) {
			f.setSampleOperator(stat);
			assertEquals(expected[stat.ordinal()], StatisticCalculatorFactory.create(f).calculate(values, 3), 1e-5, stat.toString());
		}
		f.setOperateSamplesSelected(false);
		// With the per-sample mode off, the factory's calculator returns 3, the mean of 1, 2 and
		// 6, even though the last operator set was not the one expecting 3.
		assertEquals(3f, StatisticCalculatorFactory.create(f).calculate(values, 3));
	}

	@Test
	void skewnessIsUndefinedBelowThreeValuesOrWithoutSpreadAndThenNeverPasses() throws Exception {
		SkewnessCalculator skewness = new SkewnessCalculator();
		assertTrue(Float.isNaN(skewness.calculate(new double[] { 1, 2 }, 2)));
		assertTrue(Float.isNaN(skewness.calculate(new double[] { 5, 5, 5 }, 3)));

		DefaultSeries s = rulesSeries();
		FilterSettings f = rule(s, s.getSelectedDataset(), FilterSettings.PROCESSED_SIGNAL, Sign.NOT_EQUAL, "1", "");
		f.setSampleOperator(Statistic.SKEWNESS);
		f.setPassingSampleGroupCount(1);
		// Skewness per group: M1 A [1 2 6] is defined and not 1, and M4 [3 4 5] and [6 7 8] give
		// 0. For M2 and M3 every group is NaN, because of two readings or no spread, so neither
		// passes even with one group required.
		assertEquals(Set.of("M1", "M4"), passed(f));
	}

	@Test
	void percentageModeCountsOnlyTheSamplesWithValues() throws Exception {
		DefaultSeries s = rulesSeries();
		FilterSettings f = rule(s, s.getSampleGroup("SG1"), FilterSettings.PROCESSED_SIGNAL, Sign.LESS, "2", "");
		f.setOperateSamplesSelected(false);
		f.setPassingSamplePercentage(33);
		// In SG1, at 33 percent, M1 passes with one of three values below 2, and M2 passes with
		// its only value below 2, its NaN set aside. At 50 percent neither passes.
		assertEquals(Set.of("M1", "M2"), passed(f));
		f.setPassingSamplePercentage(50);
		assertEquals(Set.of(), passed(f));
	}

	@Test
	void aGroupWithoutSamplesPassesNoSampleInPercentageAndFlagModes() throws Exception {
		DefaultSeries s = rulesSeries();
		((DefaultDataset) s.getSelectedDataset()).addSampleGroup(new DefaultSampleGroup("E", "Empty"));
		FilterSettings f = rule(s, s.getSelectedDataset(), FilterSettings.PROCESSED_SIGNAL, Sign.LESS, "2", "");
		f.setOperateSamplesSelected(false);
		f.setPassingSamplePercentage(33);
		f.setPassingSampleGroupCount(1);
		// M1 and M2 pass through group A and M3 through group B's [1 1 1]. The empty group E
		// passes nothing.
		assertEquals(Set.of("M1", "M2", "M3"), passed(f));

		DefaultSeries sample = TestHost.sampleSeries();
		((DefaultDataset) sample.getSelectedDataset()).addSampleGroup(new DefaultSampleGroup("E", "Empty"));
		FilterSettings flags = rule(sample, sample.getSelectedDataset(), new Signal("Call", false), Sign.EQUAL, "P", "");
		flags.setPassingSampleGroupCount(4);
		// Requiring 4 of the now five groups still gives the 15 that pass in all four dose groups,
		// so E is not counted as passing.
		assertEquals(15, passed(flags).size());
	}

	@Test
	void passingGroupsCountInADatasetAndOneGroupPassesAlone() {
		DefaultSeries s = TestHost.sampleSeries();
		FilterSettings f = rule(s, s.getSelectedDataset(), FilterSettings.PROCESSED_SIGNAL, Sign.GREATER, "10", "");
		assertEquals(FilterPluginTest.MEAN_ABOVE_10, passed(f));
		f.setPassingSampleGroupCount(2);
		// All four groups above 10 keep 6 measurements, and any two keep 11. On SG1 alone, 9
		// measurements pass while the count of 2 is still set.
		assertEquals(11, passed(f).size());
		f.setSeriesElement(s.getSampleGroup("SG1"));
		assertEquals(9, passed(f).size());
	}

	@Test
	void textFlagsPassOnEqualOrNotEqualInEnoughSamples() {
		DefaultSeries s = TestHost.sampleSeries();
		Signal call = new Signal("Call", false);
		FilterSettings f = rule(s, s.getSelectedDataset(), call, Sign.EQUAL, "P", "");
		// A text signal offers only EQUAL and NOT_EQUAL.
		assertArrayEquals(new Sign[] { Sign.EQUAL, Sign.NOT_EQUAL }, f.getSigns());
		assertEquals(15, passed(f).size());
		f.setSign(Sign.NOT_EQUAL);
		assertEquals(Set.of("G010", "G021", "G023", "G024", "G029"), passed(f));
		f.setSign(Sign.EQUAL);
		f.setPassingSamplePercentage(50);
		f.setPassingSampleGroupCount(3);
		// Lowering the per-group share to 50 percent and the groups to 3 widens the 15 to 18.
		assertEquals(18, passed(f).size());
	}

	/**
	 * Selects only the given ID and returns the indexes of the bins that hold any selected item.
	 */
	static int[] selectedBins(HistogramModel h, int row, String id) {
		h.setSelectedIds(List.of(id));
		int[] sel = h.getHistograms().get(row).getSelectedData();
		return IntStream.range(0, sel.length).filter(i -> sel[i] > 0).toArray();
	}

	static int count(HistogramData h) {
		return Arrays.stream(h.getData()).sum();
	}

	@Test
	void measurementValueHistogramBinsEachFiniteValueOnItsOwnAndLogsUnderLog10() throws Exception {
		DefaultSeries s = rulesSeries();
		s.getSelectedMeasurementList().stream().filter(m -> m.getID().equals("M3")).findFirst().orElseThrow().remove("v");
		FilterSettings f = rule(s, s.getSelectedDataset(), new Signal("v", true, true), Sign.GREATER, "1", "");
		HistogramModel h = new HistogramModel(f);
		h.rebuild();
		// Only M1 (1) and M4 (100) are counted, because M3 lost v and M2's v is NaN.
		assertEquals(2, count(h.getHistograms().get(0)));
		assertEquals(List.of(0, 200), List.of(h.getMin(), h.getMax()));
		assertArrayEquals(new int[] { 100 }, selectedBins(h, 0, "M4"));

		f.setScale(Scale.LOG10);
		assertEquals(List.of(0, 3), List.of(h.getMin(), h.getMax()));
		// The bin index follows the position on the axis. 100 on 0..200 falls in bin 100, and
		// log10(100) = 2 on 0..3 falls in bin 133, two thirds of 200.
		assertArrayEquals(new int[] { 133 }, selectedBins(h, 0, "M4"));
		assertEquals("v", h.getTitle());
	}

	@Test
	void groupHistogramsLeaveOutMissingReadingsAndUndefinedStatistics() throws Exception {
		DefaultSeries s = rulesSeries();
		FilterSettings f = rule(s, s.getSelectedDataset(), FilterSettings.PROCESSED_SIGNAL, Sign.GREATER, "1", "");
		HistogramModel h = new HistogramModel(f);
		h.rebuild();
		assertEquals(List.of(0, 8), List.of(h.getMin(), h.getMax()));
		// M2 in group A gives 2, the average of 1 and 3 with NaN left out. That falls in bin 50, a
		// quarter of the way along 0..8.
		assertArrayEquals(new int[] { 50 }, selectedBins(h, 0, "M2"));

		f.setSampleOperator(Statistic.SKEWNESS);
		// Under skewness, group A keeps M1 and M4 and group B keeps only M4. Every other group
		// value is NaN and is left out.
		assertEquals(List.of(2, 1), h.getHistograms().stream().map(FilterRulesTest::count).toList());
		assertEquals("Skewness of Processed Signal", h.getTitle());
	}
}
