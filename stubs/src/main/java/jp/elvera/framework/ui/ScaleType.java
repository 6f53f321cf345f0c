// Stand-in for the absent host API: the scale of a colour range.
package jp.elvera.framework.ui;

public enum ScaleType {
	LINEAR
}
