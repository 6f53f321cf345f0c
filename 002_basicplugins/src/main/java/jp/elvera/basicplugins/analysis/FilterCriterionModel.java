/*
 * Backs one filter row: a column name, whether it is numeric, the chosen Sign, and documents for
 * the lower and upper bound text. isValid reads the sign and the bounds through the private
 * readText and parseFloat helpers to decide whether the row is complete enough to apply.
 */
package jp.elvera.basicplugins.analysis;

import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import jp.elvera.framework.filter.Sign;

import org.apache.commons.lang3.StringUtils;

final class FilterCriterionModel {
	
	private final String name;
	private final boolean numeric;
	private final ComboBoxModel<Sign> signs;
	private final Document lowerDocument = new PlainDocument();
	private final Document upperDocument = new PlainDocument();
	
	FilterCriterionModel(final ParametersPanel owner, final String name, final boolean numeric) {
		super();
		Objects.requireNonNull(owner);
		this.name = name;
		this.numeric = numeric;
		// Numeric columns get Sign.getNumericals() and other columns get Sign.getCategoricals().
		// The choice is fixed for the life of the model.
		signs = new DefaultComboBoxModel<Sign>(numeric ? Sign.getNumericals() : Sign.getCategoricals());
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isNumeric() {
		return numeric;
	}
	
	ComboBoxModel<Sign> getSignModel() {
		return signs;
	}
	
	Document getLowerDocument() {
		return lowerDocument;
	}
	
	Document getUpperDocument() {
		return upperDocument;
	}
	
	/**
	 * Range signs need both bounds; every other sign needs only the lower one. For numeric columns
	 * both bounds must parse and lower must be strictly below upper: 1 and 5 pass, while 5 and 5,
	 * or x and 5, fail. Categorical bounds only need non-empty text.
	 */
	public boolean isValid() {
		switch(getSign()) {
		case IN_RANGE:
		case OUT_OF_RANGE:
			if (numeric) {
				final float min = getLowerValue();
				final float max = getUpperValue();
				return !Float.isNaN(min) && !Float.isNaN(max) && min < max;
			}
			return !StringUtils.isEmpty(getLowerText()) && !StringUtils.isEmpty(getUpperText());
		default:
			if (numeric) {
				return !Float.isNaN(getLowerValue());
			}
			return !StringUtils.isEmpty(getLowerText());
		}
	}
	
	public Sign getSign() {
		return (Sign) signs.getSelectedItem();
	}
	
	String getLowerText() {
		return readText(lowerDocument);
	}
	
	String getUpperText() {
		return readText(upperDocument);
	}
	
	float getLowerValue() {
		return parseFloat(lowerDocument);
	}
	
	float getUpperValue() {
		return parseFloat(upperDocument);
	}
	
	/**
	 * Text that does not parse becomes NaN, which isValid treats as a missing bound.
	 */
	private float parseFloat(final Document doc) {
		try {
			return Float.parseFloat(readText(doc));
		} catch(NumberFormatException e) {
			return Float.NaN;
		}
	}
	
	/**
	 * A bad location yields an empty string instead of an exception.
	 */
	private String readText(final Document doc) {
		try {
			return doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}
	
}
