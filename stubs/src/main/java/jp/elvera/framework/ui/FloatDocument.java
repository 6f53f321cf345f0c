// Stand-in for the absent host API: a text document that accepts only a float or its beginning.
package jp.elvera.framework.ui;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FloatDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	/** A leading '-', digits, one '.', and an exponent as String.valueOf(float) writes it ("1.0E-4"). */
	private static final Pattern FLOAT_PREFIX = Pattern.compile("-?\\d*\\.?\\d*([eE]-?\\d*)?");

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null) {
			return;
		}
		String current = getText(0, getLength());
		String result = current.substring(0, offset) + text + current.substring(offset);
		if (FLOAT_PREFIX.matcher(result).matches()) {
			super.insertString(offset, text, attributes);
		}
	}
}
