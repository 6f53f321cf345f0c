// Stand-in for the absent host API: the host's number format for floats and counts.
package jp.elvera.framework.ui.text;

import java.text.DecimalFormat;

public class FloatFormat extends DecimalFormat {

	private static final long serialVersionUID = 1L;

	/** Grouped integer part and up to four decimals: 1234.56789 gives "1,234.5679", 12 gives "12". */
	public FloatFormat() {
		super("#,##0.####");
	}
}
