// Stand-in for the absent host API: told when a histogram's counts change.
package jp.elvera.framework.filter.histogram;

@FunctionalInterface
public interface HistogramDataListener {
	void dataChanged();
}
