/*
 * Backs the fold-change controls: a toggle model for on/off, a plain document holding the
 * threshold text, and a combo of directions. Reads through getDirection and getValue turn the UI
 * state into the values used for analysis, with fallbacks for an unselected toggle or unparseable
 * text.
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

final class DirectionModel {
	
	private final ButtonModel toggleModel = new JToggleButton.ToggleButtonModel();
	private final Document valueDocument = new PlainDocument();
	private final ComboBoxModel<Direction> directionModel;
	
	DirectionModel(ParametersPanel owner, boolean fixed) {
		super();
		Objects.requireNonNull(owner);
		if (fixed) {
			// Fixed mode offers UP_AND_DOWN as the only choice, so the combo cannot narrow the
			// direction.
			directionModel = new DefaultComboBoxModel<>(new Direction[] {Direction.UP_AND_DOWN});
		} else {
			directionModel = new DefaultComboBoxModel<>(Direction.values());
		}
	}
	
	ButtonModel getToggleModel() {
		return toggleModel;
	}
	
	Document getValueDocument() {
		return valueDocument;
	}
	
	ComboBoxModel<Direction> getDirectionModel() {
		return directionModel;
	}
	
	boolean isEnabled() {
		return toggleModel.isSelected();
	}
	
	/**
	 * While the toggle is unselected the answer is UP_AND_DOWN, whatever the combo shows.
	 */
	Direction getDirection() {
		if (isEnabled()) {
			return (Direction) directionModel.getSelectedItem();
		}
		return Direction.UP_AND_DOWN;
	}
	
	/**
	 * The text is parsed whether or not the toggle is selected. For example "2.5" gives 2.5, while
	 * "abc" or a text read failure gives 1.0.
	 */
	float getValue() {
		try {
			return Float.parseFloat(valueDocument.getText(0, valueDocument.getLength()));
		} catch (BadLocationException | NumberFormatException e) {
			return 1.0f;
		}
	}
	
}
