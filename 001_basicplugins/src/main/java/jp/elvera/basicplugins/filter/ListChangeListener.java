/*
 * Callback that HistogramModel runs after rebuild replaces its histogram list.
 */
package jp.elvera.basicplugins.filter;

interface ListChangeListener {
	void listChanged();
}
