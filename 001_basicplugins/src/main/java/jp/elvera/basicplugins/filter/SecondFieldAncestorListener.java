/*
 * Copies the second cutoff field's text into the model's cutoff2 whenever the field or one of its
 * ancestors becomes shown, such as on a card switch.
 */
package jp.elvera.basicplugins.filter;

import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;

import jp.elvera.framework.event.AncestorAdapter;

class SecondFieldAncestorListener extends AncestorAdapter {

	final FilterPanel	panel;

	SecondFieldAncestorListener(final FilterPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void ancestorAdded(final AncestorEvent event) {
		final JTextField field = (JTextField) event.getSource();
		panel.model.setCutoff2(field.getText());
	}
}
