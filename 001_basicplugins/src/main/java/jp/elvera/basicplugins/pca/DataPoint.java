package jp.elvera.basicplugins.pca;

/**
 * One plotted measurement: its ID, its log2 fold change and its -log10 p- or q-value.
 */
record DataPoint(String id, float log2FoldChange, float negLog10P) {

	String getId() {
		return id;
	}

	float getRatio() {
		return log2FoldChange;
	}

	float getFoldChange() {
		return log2FoldChange;
	}

	/**
	 * The larger this value, the smaller the p- or q-value.
	 */
	float getNegLog10P() {
		return negLog10P;
	}
}
