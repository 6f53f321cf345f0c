/*
 * Bridges Swing document events to a ChangeTarget: an insert, a removal or an attribute change
 * each call target.refresh(), so one refresh routine reacts to any edit of a watched text.
 */
package jp.elvera.basicplugins.analysis;

import java.util.Objects;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
	
	final ChangeTarget target;
	
	DocumentChangeListener(final ChangeTarget target) {
		super();
		// A null target fails here with a NullPointerException rather than later, when an edit
		// fires.
		this.target = Objects.requireNonNull(target);
	}
	
	@Override
	public void insertUpdate(final DocumentEvent e) {
		target.refresh();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		target.refresh();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		target.refresh();
	}
	
}
