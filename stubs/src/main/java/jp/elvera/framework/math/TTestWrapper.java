// Stand-in for the absent host API: two-sided t-tests on samples with missing values.
package jp.elvera.framework.math;

import org.apache.commons.math3.stat.inference.TTest;

public class TTestWrapper {

	private final TTest test = new TTest();

	/** Student's t-test (equal variances) p-value; NaN entries are dropped; throws below 2 values in a sample. */
	public float studentsTTest(Float[] a, Float[] b) {
		return (float) test.homoscedasticTTest(Values.valid(a), Values.valid(b));
	}

	/** Welch's t-test p-value; NaN entries are dropped; throws below 2 values in a sample. */
	public float welchTTest(Float[] a, Float[] b) {
		return (float) test.tTest(Values.valid(a), Values.valid(b));
	}

	/** One-sample t-test p-value against the mean mu; NaN entries are dropped; throws below 2 values. */
	public float oneSampleTTest(float mu, Float[] a) {
		return (float) test.tTest(mu, Values.valid(a));
	}
}
