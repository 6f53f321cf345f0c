package jp.elvera.basicplugins.pca;

/**
 * Whether tests report raw p-values or Benjamini-Hochberg FDR q-values. The label from toString
 * shows in the combo boxes, names the value column of saved lists and appears in list names.
 */
public enum CorrectionMethod {

	P_VALUE("P-Value"),
	/**
	 * Changing a label renames the value column and list names of lists saved afterwards.
	 */
	BH_FDR("Q-Value");

	private final String label;

	private CorrectionMethod(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
