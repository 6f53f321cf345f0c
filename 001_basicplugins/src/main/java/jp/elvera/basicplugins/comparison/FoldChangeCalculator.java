/*
 * Adds the log2 fold change of the group mean over the reference mean to a measurement, reading
 * signals from one sample signal map and allowing for its log base. With non-log data the result
 * is NaN unless the ratio is finite and positive.
 */
package jp.elvera.basicplugins.comparison;

import jp.elvera.framework.math.SubioMath;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISampleSignalMap.LogBase;

class FoldChangeCalculator implements SignificanceTest {
	/** フォールドチェンジの列名 */
	final static String FOLD_CHANGE_KEY = "Fold Change";

	private final ISampleSignalMap signalMap;
	private final LogBase logBase;
	private final double baseValue;

	FoldChangeCalculator(ISampleSignalMap signalMap) {
		this.signalMap = signalMap;
		this.logBase = signalMap.getLogBase();
		this.baseValue = logBaseValue(logBase);
	}

	@Override
	public IMeasurement compute(IMeasurement measurement, ISampleGroup group, ISampleGroup referenceGroup) {
		final Float groupMean = SubioMath.getMean(getValues(measurement, group));
		final Float referenceGroupMean = SubioMath.getMean(getValues(measurement, referenceGroup));
		float foldChange = Float.NaN;
		// Example with unlogged means 8 and 2: 8/2 = 4 and log2 4 = 2. A zero denominator or a
		// negative ratio leaves NaN.
		if (LogBase.NONE == logBase) {
			final float division = groupMean / referenceGroupMean;
			if (!Float.isInfinite(division) && !Float.isNaN(division) && 0.0f < division) {
				foldChange = SubioMath.log2(division);
			}
		} else {
			float subtraction = groupMean - referenceGroupMean;
			// Other log bases go through the linear ratio: log10 means 3 and 2 give 10^1 = 10,
			// then log2 10 ≈ 3.32. Base-2 differences are already log2.
			if (LogBase.BASE_2 != logBase) {
				subtraction = (float)Math.pow(baseValue, subtraction);
				subtraction = SubioMath.log2(subtraction);
			}
			foldChange = subtraction;
		}
		measurement.put(FOLD_CHANGE_KEY, foldChange);
		return measurement;
	}

	@Override
	public ISampleSignalMap getSignalMap() {
		return signalMap;
	}

	/**
	 * A base without a case maps to 1.0. For NONE, compute takes the division branch and never
	 * uses this value.
	 */
	private double logBaseValue(LogBase base) {
		switch (base) {
			case BASE_2:
				return 2;
			case BASE_E:
				return Math.E;
			case BASE_10:
				return 10;
			default:
				return 1.0;
		}
	}
}
