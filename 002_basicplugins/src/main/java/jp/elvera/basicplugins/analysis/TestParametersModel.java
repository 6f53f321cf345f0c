/*
 * Backs the statistical-test controls: an enable toggle, a combo of three test types, a
 * significance-target combo and a document holding the p-value text. While the toggle is
 * unselected, the test and significance getters return fixed defaults.
 */
package jp.elvera.basicplugins.analysis;

import java.util.Objects;

import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import jp.elvera.basicplugins.correlation.SignalTarget;
import jp.elvera.basicplugins.correlation.TestType;

final class TestParametersModel {
	
	private final ButtonModel enabledModel;
	private final DefaultComboBoxModel<TestType> testTypeModel;
	private final ComboBoxModel<SignalTarget> significanceModel;
	private final Document pValueDocument;
	
	TestParametersModel(ParametersPanel owner) {
		super();
		Objects.requireNonNull(owner);
		enabledModel = new JToggleButton.ToggleButtonModel();
		testTypeModel = new DefaultComboBoxModel<>(new TestType[] {TestType.STUDENT, TestType.WELCH, TestType.MANN_WHITNEY});
		significanceModel = new DefaultComboBoxModel<>(SignalTarget.values());
		pValueDocument = new PlainDocument();
		
		// The toggle starts disabled and unselected, so the defaults apply until it is enabled and
		// selected.
		enabledModel.setEnabled(false);
	}
	
	ButtonModel getEnabledModel() {
		return enabledModel;
	}
	
	Document getPValueDocument() {
		return pValueDocument;
	}
	
	ComboBoxModel<TestType> getTestTypeModel() {
		return testTypeModel;
	}
	
	ComboBoxModel<SignalTarget> getSignificanceModel() {
		return significanceModel;
	}
	
	boolean isEnabled() {
		return enabledModel.isSelected();
	}
	
	/**
	 * With the toggle unselected this returns STUDENT whatever the combo shows; getSignificance
	 * falls back to P_VALUE in the same way.
	 */
	TestType getTestType() {
		if (isEnabled()) {
			return (TestType) testTypeModel.getSelectedItem();
		}
		return TestType.STUDENT;
	}
	
	SignalTarget getSignificance() {
		if (isEnabled()) {
			return (SignalTarget) significanceModel.getSelectedItem();
		}
		return SignalTarget.P_VALUE;
	}
	
	/**
	 * The text is read whether or not the toggle is on. "0.05" gives 0.05, while non-numeric text
	 * or a read failure gives 1.0.
	 */
	float getPValue() {
		try {
			return Float.parseFloat(pValueDocument.getText(0, pValueDocument.getLength()));
		} catch (BadLocationException | NumberFormatException e) {
			return 1.0f;
		}
	}
	
}
