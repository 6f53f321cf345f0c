package jp.elvera.basicplugins.pca;

/**
 * ANOVA kinds of the ANOVA panel; toString gives the text shown in the combo box.
 */
enum AnovaType {

	ONE_WAY_ANOVA("One-way ANOVA");

	private final String label;

	/**
	 * Enum constructors are implicitly private; the modifier changes nothing.
	 */
	private AnovaType(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
