// Stand-in for the absent host API: one-way ANOVA over groups added one by one.
package jp.elvera.framework.math;

import java.util.ArrayList;
import java.util.List;

public class OneWayAnova {

	private final List<double[]> groups = new ArrayList<>();

	/** Adds one group's values; NaN entries are dropped. */
	public void add(float[] groupValues) {
		groups.add(Values.valid(groupValues));
	}

	/** p-value over the groups added since the last clear(); throws below 2 groups or 2 values in a group. */
	public double calcPValue() {
		return new org.apache.commons.math3.stat.inference.OneWayAnova().anovaPValue(groups);
	}

	public void clear() {
		groups.clear();
	}
}
