// Stand-in for the absent host API: comparison signs of the value filters.
package jp.elvera.framework.filter;

public enum Sign {
	LESS("<"), GREATER(">"), EQUAL("="), NOT_EQUAL("!="), IN_RANGE("in range"), OUT_OF_RANGE("out of range");

	private final String symbol;

	Sign(String symbol) {
		this.symbol = symbol;
	}

	/** Every sign, for numerical values. */
	public static Sign[] getNumericals() {
		return values();
	}

	/** The signs that apply to text values. */
	public static Sign[] getCategoricals() {
		return new Sign[] { EQUAL, NOT_EQUAL };
	}

	@Override
	public String toString() {
		return symbol;
	}
}
