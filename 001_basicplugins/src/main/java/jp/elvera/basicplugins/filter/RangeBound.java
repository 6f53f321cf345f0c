package jp.elvera.basicplugins.filter;

/**
 * Selects which cutoff a field is bound to in FilterPanel.createField.
 */
enum RangeBound {
	/** 1つ目の閾値 */
	ONE,
	/** ２つ目の閾値 */
	TWO;
}
