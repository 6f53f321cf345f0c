// Stand-in for the absent host API: the value scale of the filter histograms.
package jp.elvera.framework.filter.histogram;

public enum Scale {
	LINEAR, LOG10
}
