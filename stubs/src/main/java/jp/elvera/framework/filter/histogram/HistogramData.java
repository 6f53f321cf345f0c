// Stand-in for the absent host API: the counts of one histogram row.
package jp.elvera.framework.filter.histogram;

public interface HistogramData {

	String getName();

	void addHistogramDataListener(HistogramDataListener listener);

	void removeHistogramDataListener(HistogramDataListener listener);

	/** Counts per bin. */
	int[] getData();

	/** Counts of the selected items per bin. */
	int[] getSelectedData();

	/** The bin count at full bar height. */
	int getMax();
}
