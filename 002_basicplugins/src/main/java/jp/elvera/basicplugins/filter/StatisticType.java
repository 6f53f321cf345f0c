/*
 * Statistics offered for summarising a group; toString returns the short label used in titles and
 * column keys.
 */
package jp.elvera.basicplugins.filter;

enum StatisticType {

    MEAN("Mean"),
    MEDIAN("Median"),
    STANDARD_DEVIATION("SD"),
    COEFFICIENT_OF_VARIANCE("CV"),
    SKEWNESS("Skewness");

    private final String name;

    private StatisticType(final String n) {
        name = n;
    }

    public String toString() {
        return name;
    }

}
