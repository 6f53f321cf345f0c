/*
 * Correlation measures offered in the dialog's combo box, which shows each one by its toString
 * label.
 */
package jp.elvera.basicplugins.pca;

enum CorrelationType {

	PEARSON("Pearson Correlation"),
	UNCENTERED("Uncentered Correlation"),
	SPEARMAN("Spearman Correlation");

	private final String label;

	private CorrelationType(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

}
