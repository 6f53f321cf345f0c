/*
 * Writes the second cutoff field's full text into cutoff2 on every document change.
 */
package jp.elvera.basicplugins.filter;

class SecondFieldTextListener extends TextFieldDocumentListener {

	final FilterPanel	panel;

	SecondFieldTextListener(final FilterPanel panel) {
		super(panel);
		this.panel = panel;
	}

	@Override
	void onTextChanged(final String text) {
		panel.model.setCutoff2(text);
	}
}
