package jp.elvera.basicplugins.pca;

/**
 * One plotted measurement: a is its ID, b its log2 fold change and c its -log10 p- or q-value.
 */
record DataPoint(String a, float b, float c) {

	String getId() {
		return a;
	}

	float getRatio() {
		return b;
	}

	float getFoldChange() {
		return b;
	}

	float getIntensity() {
		return c;
	}
}
