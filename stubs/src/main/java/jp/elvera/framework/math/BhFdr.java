// Stand-in for the absent host API: Benjamini-Hochberg false discovery rate.
package jp.elvera.framework.math;

import java.util.Comparator;
import java.util.stream.IntStream;

public class BhFdr {

	private final float[] qValues;

	/** Computes the q-values at once; NaN p-values stay NaN and are not counted in m. */
	public BhFdr(float[] pValues) {
		qValues = new float[pValues.length];
		Integer[] order = IntStream.range(0, pValues.length).filter(i -> !Float.isNaN(pValues[i])).boxed()
				.sorted(Comparator.comparingDouble(i -> pValues[i])).toArray(Integer[]::new);
		int m = order.length;
		double min = 1.0;
		for (int rank = m; rank >= 1; rank--) {
			int i = order[rank - 1];
			min = Math.min(min, (double) pValues[i] * m / rank);
			qValues[i] = (float) min;
		}
		for (int i = 0; i < pValues.length; i++) {
			if (Float.isNaN(pValues[i])) {
				qValues[i] = Float.NaN;
			}
		}
	}

	/** The q-values, in the order of the p-values given. */
	public float[] getQValue() {
		return qValues;
	}
}
