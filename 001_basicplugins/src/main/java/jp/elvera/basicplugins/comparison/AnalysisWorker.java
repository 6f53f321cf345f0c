/*
 * Compares sample groups in pairs on a background Swing thread and returns one GroupComparison per
 * pair compared. For each pair, computeResults filters the measurement list to filter-passing
 * genes (filterFpgs) and runs the calculators on those genes. It then keeps the rows that pass
 * every threshold filter (computeDegs), may compute a Pearson correlation of group means, and may
 * write both lists to a cache folder keyed by a hash of the list name. setSignalCalculators and
 * setFilters must be called before the worker runs. geneCounts collects, per measurement ID, how
 * many pairs listed it as a DEG.
 */
package jp.elvera.basicplugins.comparison;

import java.io.File;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingWorker;

import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.basicplugins.pca.StatisticalTestType;
import jp.elvera.framework.io.IOUtils;
import jp.elvera.framework.io.PersistentExternalizable;
import jp.elvera.framework.math.BhFdr;
import jp.elvera.framework.math.SubioMath;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISignal;

import lombok.SneakyThrows;

import org.apache.commons.collections4.map.MultiKeyMap;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.stat.regression.SimpleRegression;

abstract class AnalysisWorker extends SwingWorker<List<GroupComparison>, Void> {
	/** ログ */
	private static final Logger LOGGER = Logger.getLogger(AnalysisWorker.class.getName());
	/** 計算用フィルター */
	private List<MeasurementFilter> filters;
	/** 計算用カリキュレーター */
	private List<SignificanceTest> calculators;
	/** 回数のカウント */
	protected final Map<String, Integer> geneCounts = new ConcurrentHashMap<>();

	protected abstract String getAnalysisName();

	protected abstract int getTotalCount();

	/**
	 * キャッシュオプションが有効かどうかを取得します。
	 *
	 * @return キャッシュオプションが有効な場合true、そうでない場合false
	 */
	protected abstract boolean isCacheEnabled();

	protected abstract CorrectionMethod getFdrMethod();

	protected abstract FilterAction getFilterMode();

	protected abstract List<SampleMeasurementFilter> getFilterConditions();

	protected abstract IMeasurementList getMeasurementList();

	protected abstract ISampleGroup[] getSampleGroups();

	protected abstract ISampleGroup[] getCompareGroups();

	/**
	 * Fold change is computed before the significance test, and computeDegs gives each calculator
	 * the measurement returned by the previous one.
	 */
	final void setSignalCalculators(ISampleSignalMap map, StatisticalTestType statisticalTestMethod) {
		this.calculators = Arrays.asList(new FoldChangeCalculator(map), new GroupSignificanceTest(map, statisticalTestMethod));
	}

	/**
	 * Filters run in the order added, fold change first. The column chosen for the significance
	 * filter exists only when getFdrMethod agrees with correctionMethod, because computeDegs swaps
	 * the p-value column for Q-Value only under BH_FDR.
	 */
	final void setFilters(boolean isFoldChangeEnabled, float foldChangeThreshold, ComparisonType comparisonType, boolean isSignificanceTestEnabled, CorrectionMethod correctionMethod, float alpha) {
		filters = new ArrayList<>();
		if (isFoldChangeEnabled) {
			filters.add(new FoldChangeFilter(foldChangeThreshold, comparisonType));
		}
		if (isSignificanceTestEnabled) {
			filters.add(new BelowThresholdFilter(CorrectionMethod.BH_FDR == correctionMethod ? "Q-Value" : GroupSignificanceTest.pValueColumn, alpha));
		}
	}

	/**
	 * When there are no conditions this returns the input list itself, and computeResults checks
	 * for that by identity before caching. USE keeps a measurement when every condition holds for
	 * all samples of both groups, and REMOVE keeps it when no condition does. Any other mode gives
	 * an empty list named like the filtered one.
	 */
	private IMeasurementList filterFpgs(IMeasurementList list, ISampleGroup group, ISampleGroup referenceGroup) {
		// フィルタ条件がない場合
		final List<SampleMeasurementFilter> conditions = getFilterConditions();
		if (conditions.isEmpty()) {
			return list;
		}
		final Predicate<IMeasurement> predicate;
		final String fpgsName = MessageFormat.format("FPGs @[{0}] against [{1}]", group.getName(), referenceGroup.getName());
		final IMeasurementList fpgsList = new DefaultMeasurementList(fpgsName, fpgsName);
		final ISample[] samples = group.getSamples();
		final ISample[] referenceSamples = referenceGroup.getSamples();
		switch (getFilterMode()) {
			case USE:
				// Example: with two conditions, a measurement is kept only if each holds for every
				// sample of both the group and the reference. One failing sample drops it.
				predicate = (measurement) -> conditions.stream().allMatch((condition) -> Arrays.stream(samples).allMatch((sample) -> condition.test(sample, measurement)) && Arrays.stream(referenceSamples).allMatch((sample) -> condition.test(sample, measurement)));
				break;
			case REMOVE:
				predicate = (measurement) -> conditions.stream().noneMatch((condition) -> Arrays.stream(samples).allMatch((sample) -> condition.test(sample, measurement)) && Arrays.stream(referenceSamples).allMatch((sample) -> condition.test(sample, measurement)));
				break;
			default:
				return fpgsList;
		}
		// Each kept measurement is wrapped in a new DefaultMeasurement before it joins the named
		// list.
		fpgsList.addAll(list.parallelStream().filter(predicate).map(DefaultMeasurement::new).collect(Collectors.toList()));
		return fpgsList;
	}

	/**
	 * Gives the Pearson r between the group and reference means, one point per measurement whose
	 * two means are both non-NaN. Lists of zero or one measurement return NaN without fitting.
	 */
	private float computeCorrelation(IMeasurementList list, ISampleGroup group, ISampleGroup referenceGroup) {
		final ISampleSignalMap map = referenceGroup.getSeries().getSampleSignalMap();
		float meanCorr = Float.NaN;
		if (1 < list.size()) {
			final SimpleRegression r = new SimpleRegression();
			// SimpleRegression is not thread-safe
			list.stream().forEach((measurement) -> {
				final Float groupMean = getGroupMean(map, measurement, group);
				final Float referenceGroupMean = getGroupMean(map, measurement, referenceGroup);
				if (Float.isNaN(groupMean) || Float.isNaN(referenceGroupMean)) {
					return;
				}
				r.addData(groupMean, referenceGroupMean);
			});
			meanCorr = (float)r.getR();
		}
		return meanCorr;
	}

	/**
	 * Each measurement goes through the calculators in order, starting from a new
	 * DefaultMeasurement built from it. The combiner only merges partial results if the reduction
	 * is split, which a sequential calculators stream is not. The cast needs every calculator to
	 * return a DefaultMeasurement.
	 */
	private IMeasurementList computeDegs(IMeasurementList list, ISampleGroup group, ISampleGroup referenceGroup) {
		final List<DefaultMeasurement> outputList = list.parallelStream().map((measurement) -> {
			return calculators.stream().reduce(new DefaultMeasurement(measurement), (subtotal, calculator) -> {
				return (DefaultMeasurement)calculator.compute(subtotal, group, referenceGroup);
			}, (m1, m2) -> {
				final DefaultMeasurement combinedMeasurement = new DefaultMeasurement(measurement);
				Stream.of(m1, m2).forEach((m) -> combinedMeasurement.putAll(m));
				return combinedMeasurement;
			});
		}).collect(Collectors.toList());
		// Q-Value
		if (CorrectionMethod.BH_FDR == getFdrMethod()) {
			// P-values are taken out in list order and each q-value is written back at the same
			// index, so outputList must keep its order between these steps.
			final Float[] pValues = outputList.stream().map((measurement) -> measurement.remove(GroupSignificanceTest.pValueColumn)).toArray(Float[]::new);
			final float[] qValue = new BhFdr(ArrayUtils.toPrimitive(pValues)).getQValue();
			for (int i = 0, n = outputList.size(); i < n; i++) {
				outputList.get(i).put("Q-Value", qValue[i]);
			}
		}
		// 名前をつける
		final String degsName = MessageFormat.format("DEGs @[{0}] against [{1}]", group.getName(), referenceGroup.getName());
		final IMeasurementList degsList = new DefaultMeasurementList(degsName, degsName);
		// Filters see the log2 fold change, and only the kept rows are converted afterwards.
		degsList.addAll(outputList.parallelStream()
				.filter((m) -> {
					for (final MeasurementFilter filter : filters) {
						if (!filter.test(m)) {
							return false;
						}
					}
					return true;
				})
				.map((m) -> {
					// Turns the log2 fold change into a plain ratio: 2 becomes 4 and -1 becomes
					// 0.5. NaN stays as it is.
					final float foldChange = m.get(FoldChangeCalculator.FOLD_CHANGE_KEY);
					if (!Float.isNaN(foldChange)) {
						m.put(FoldChangeCalculator.FOLD_CHANGE_KEY, (float)Math.pow(2, foldChange));
					}
					return m;
				})
				.collect(Collectors.toList()));
		return degsList;
	}

	/**
	 * Means the processed signals of the group's samples for one measurement. A sample with no
	 * signal adds NaN to the array passed to SubioMath.getMean.
	 */
	private Float getGroupMean(ISampleSignalMap map, IMeasurement measurement, ISampleGroup group) {
		return SubioMath.getMean(Arrays.stream(group.getSamples()).map((sample) -> {
			final ISignal signal = map.getSignal(sample.getID(), measurement.getID());
			if (null == signal) {
				return Float.NaN;
			}
			return signal.getProcessedSignal();
		}).toArray(Float[]::new));
	}

	/**
	 * Hashes only the list name, as bytes in the platform default charset, with SHA-512 and
	 * returns 128 lowercase hex digits, so lists with equal names share one cache file. digest()
	 * resets the shared MessageDigest for the next call.
	 */
	private String computeDigest(MessageDigest digest, IMeasurementList list) {
		final StringBuilder builder = new StringBuilder();
		digest.update(list.getName().getBytes());
		for (final byte b : digest.digest()) {
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}

	/**
	 * Runs every reference group against every group and collects the results in loop order. The
	 * counter sits in an int array because lambdas capture only effectively final locals.
	 * SneakyThrows lets the checked exception from MessageDigest.getInstance pass without a throws
	 * clause.
	 */
	@SneakyThrows
	protected List<GroupComparison> computeResults() {
		final int[] count = { 0 };
		final int total = getTotalCount();
		final MultiKeyMap<ISampleGroup, ISampleGroup> alreadyCompared = new MultiKeyMap<>();
		final List<GroupComparison> stat = new ArrayList<>();
		// Cleared so that a second run counts only its own DEGs.
		geneCounts.clear();
		final ISampleGroup[] groups = getSampleGroups();
		final ISampleGroup[] referenceGroups = getCompareGroups();
		final IMeasurementList measurementList = getMeasurementList();
		final String analysisName = getAnalysisName();
		final boolean isCacheEnabled = isCacheEnabled();
		final MessageDigest digest = MessageDigest.getInstance("SHA-512");
		Arrays.stream(referenceGroups).forEach((referenceGroup) -> {
			Arrays.stream(groups).forEach((group) -> {
				// Pairs are skipped only when there is more than one reference group: self-pairs
				// and pairs already done in either order. Example: with groups and reference
				// groups both A, B, C, only (B,A), (C,A) and (C,B) run. With one reference group
				// nothing is skipped, not even the group equal to it.
				if (1 < referenceGroups.length && (group == referenceGroup || alreadyCompared.containsKey(group, referenceGroup) || alreadyCompared.containsKey(referenceGroup, group))) {
					return;
				}
				alreadyCompared.put(group, referenceGroup, null);
				// FPG
				IMeasurementList fpgList = filterFpgs(measurementList, group, referenceGroup);
				// Stays null when caching is off, and the GroupComparison then carries a null
				// file.
				File fpgsCache = null;
				if (isCacheEnabled) {
					// Get the cache file path
					fpgsCache = Paths.get(IOUtils.FOLDER_TEMPORARY, analysisName, "FPG", computeDigest(digest, fpgList)).toFile();
					// Create the FPGs cache if not exists.
					if (!fpgsCache.exists()) {
						// The unfiltered input is copied into a new list with the same ID and
						// name, so the object serialised is not the caller's list.
						if (measurementList == fpgList) {
							final IMeasurementList newList = new DefaultMeasurementList(measurementList.getID(), measurementList.getName());
							newList.addAll(measurementList.parallelStream().map(DefaultMeasurement::new).collect(Collectors.toList()));
							fpgList = newList;
						}
						// An existing cache file with this name is kept and not rewritten.
						PersistentExternalizable.serialize(fpgList, fpgsCache);
					}
				}
				// DEG
				final IMeasurementList degsList = computeDegs(fpgList, group, referenceGroup);
				File degsCache = null;
				if (isCacheEnabled) {
					// Get the cache file path
					degsCache = Paths.get(IOUtils.FOLDER_TEMPORARY, analysisName, "DEG", computeDigest(digest, degsList)).toFile();
					// Create the DEGs cache if not exists.
					if (!degsCache.exists()) {
						PersistentExternalizable.serialize(degsList, degsCache);
					}
				}
				// 統計量（Pearson相関係数計算）
				float meanCorr = Float.NaN;
				// Stays NaN when there is only one reference group.
				if (1 < referenceGroups.length) {
					meanCorr = computeCorrelation(fpgList, group, referenceGroup);
				}
				// Adds one to the count for each DEG's ID in this pair.
				degsList.parallelStream().forEach((m) -> {
					final String id = m.getID();
					if (geneCounts.containsKey(id)) {
						geneCounts.put(id, geneCounts.get(id) + 1);
					} else {
						geneCounts.put(id, 1);
					}
				});
				// The record keeps the list sizes as computed, cached or not. After it,
				// setProgress rejects values above 100, so getTotalCount must be at least the
				// number of pairs compared, and progress reaches 100 only when the two are equal.
				stat.add(new GroupComparison(this, group, referenceGroup, fpgsCache, fpgList.getName(), fpgList.size(), meanCorr, degsCache, degsList.getName(), degsList.size()));
				// プログレス
				setProgress(++count[0] * 100 / total);
				LOGGER.fine(MessageFormat.format("{0}: {1}/{2} processed.", analysisName, count[0], total));
			});
		});
		return stat;
	}

	/**
	 * Runs the whole comparison on the worker thread, and get() returns its list once it is done.
	 */
	@Override
	protected List<GroupComparison> doInBackground() {
		return computeResults();
	}
}
