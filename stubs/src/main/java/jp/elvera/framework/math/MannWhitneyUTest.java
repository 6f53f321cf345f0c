// Stand-in for the absent host API: Mann-Whitney U test on samples with missing values.
package jp.elvera.framework.math;

public class MannWhitneyUTest {

	/** Two-sided p-value; NaN entries are dropped; throws when a sample has no value. */
	public float test(Float[] a, Float[] b) {
		return (float) new org.apache.commons.math3.stat.inference.MannWhitneyUTest().mannWhitneyUTest(Values.valid(a), Values.valid(b));
	}
}
