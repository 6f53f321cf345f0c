/*
 * The two graph kinds the settings panel can request from its observer.
 */
package jp.elvera.basicplugins.pca;

public enum PlotType{
	VOLCANO_PLOT,
	HISTOGRAM
}
