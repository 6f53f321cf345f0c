// Stand-in for the absent host API: small numeric helpers.
package jp.elvera.framework.math;

import org.apache.commons.math3.stat.StatUtils;

public final class SubioMath {

	private SubioMath() {
	}

	/** Mean of the entries that are not NaN (nor null); NaN if there is none. */
	public static float getMean(Float[] values) {
		return (float) StatUtils.mean(Values.valid(values));
	}

	public static float log2(float value) {
		return (float) (Math.log(value) / Math.log(2));
	}
}
