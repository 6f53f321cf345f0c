package jp.elvera.basicplugins.pca;

/**
 * Post-hoc test choices of the ANOVA panel; toString gives the text shown in the combo box.
 */
enum TestType {

	NONE("None"),
	TUKEY("Tukey HSD");

	private final String label;

	/**
	 * Enum constructors are implicitly private; the modifier changes nothing.
	 */
	private TestType(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
