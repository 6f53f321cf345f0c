// Stand-in for the absent host API: conversions shared by the statistics stand-ins.
package jp.elvera.framework.math;

import java.util.Arrays;
import java.util.Objects;

final class Values {

	private Values() {
	}

	/** The non-null, non-NaN entries as doubles. */
	static double[] valid(Float[] values) {
		return Arrays.stream(values).filter(Objects::nonNull).filter(v -> !Float.isNaN(v)).mapToDouble(Float::doubleValue).toArray();
	}

	/** The non-NaN entries as doubles. */
	static double[] valid(float[] values) {
		double[] result = new double[values.length];
		int n = 0;
		for (float v : values) {
			if (!Float.isNaN(v)) {
				result[n++] = v;
			}
		}
		return Arrays.copyOf(result, n);
	}

	/** The positions where both profiles are not NaN, as two arrays of equal length. */
	static double[][] pairs(float[] x, float[] y) {
		int length = Math.min(x.length, y.length);
		double[] a = new double[length];
		double[] b = new double[length];
		int n = 0;
		for (int i = 0; i < length; i++) {
			if (!Float.isNaN(x[i]) && !Float.isNaN(y[i])) {
				a[n] = x[i];
				b[n] = y[i];
				n++;
			}
		}
		return new double[][] { Arrays.copyOf(a, n), Arrays.copyOf(b, n) };
	}
}
