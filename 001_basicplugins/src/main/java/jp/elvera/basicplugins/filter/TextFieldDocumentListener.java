/*
 * Funnels insert, remove and attribute-change events from a text field's document into one
 * onTextChanged hook, which always receives the document's whole current text rather than the
 * edited fragment.
 */
package jp.elvera.basicplugins.filter;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

abstract class TextFieldDocumentListener implements DocumentListener {

	TextFieldDocumentListener(final FilterPanel panel) {
		super();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		notifyChanged(e);
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		notifyChanged(e);
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		notifyChanged(e);
	}

	private void notifyChanged(final DocumentEvent e) {
		onTextChanged(extractText(e));
	}

	/** Hook method. */
	abstract void onTextChanged(final String text);

	/** 変更されたテキストを取得 */
	private String extractText(final DocumentEvent e) {
		final Document document = e.getDocument();
		try {
			// Reading from 0 to getLength covers the whole document; on BadLocationException
			// subclasses receive an empty string.
			return document.getText(0, document.getLength());
		}
		catch (final BadLocationException ex) {
			return "";
		}
	}
}
