/*
 * Statistics a sample group can be reduced to; toString gives the short label used in titles and
 * column names.
 */
package jp.elvera.basicplugins.filter;

enum Statistic {
	MEAN("Mean"),
	MEDIAN("Median"),
	STANDARD_DEVIATION("SD"),
	COEFFICIENT_OF_VARIANCE("CV"),
	SKEWNESS("Skewness");
	
	private final String name;
	
	Statistic(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
