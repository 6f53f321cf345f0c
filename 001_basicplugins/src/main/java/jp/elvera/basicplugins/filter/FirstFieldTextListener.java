/*
 * Writes the first cutoff field's full text into cutoff1 on every document change.
 */
package jp.elvera.basicplugins.filter;

class FirstFieldTextListener extends TextFieldDocumentListener {

	final FilterPanel	panel;

	FirstFieldTextListener(final FilterPanel panel) {
		super(panel);
		this.panel = panel;
	}

	@Override
	void onTextChanged(final String text) {
		panel.model.setCutoff1(text);
	}
}
