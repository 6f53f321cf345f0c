// Stand-in for the absent host API: copies a table to the clipboard as tab-separated text.
package jp.elvera.framework.io;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.Closeable;
import java.io.IOException;

import javax.swing.JTable;

/** Writes the cells of a table, in view order, as tab-separated lines onto a clipboard. */
public class TableWriter implements Closeable {

	private final Clipboard clipboard;

	public TableWriter(Clipboard clipboard) {
		this.clipboard = clipboard;
	}

	/** Writes the header row and the cells. */
	public void write(JTable table) throws ClipboardException {
		write(table, true);
	}

	public void write(JTable table, boolean includeHeaderRow) throws ClipboardException {
		StringBuilder text = new StringBuilder();
		int columns = table.getColumnCount();
		if (includeHeaderRow) {
			for (int c = 0; c < columns; c++) {
				text.append(c == 0 ? "" : "\t").append(table.getColumnName(c));
			}
			text.append('\n');
		}
		for (int r = 0; r < table.getRowCount(); r++) {
			for (int c = 0; c < columns; c++) {
				Object value = table.getValueAt(r, c);
				text.append(c == 0 ? "" : "\t").append(value == null ? "" : value);
			}
			text.append('\n');
		}
		try {
			StringSelection contents = new StringSelection(text.toString());
			clipboard.setContents(contents, contents);
		} catch (IllegalStateException e) {
			throw new ClipboardException("The clipboard is unavailable: " + e.getMessage(), e);
		}
	}

	/** Nothing is held open; the text went to the clipboard in {@code write}. */
	@Override
	public void close() throws IOException {
	}

	/** The clipboard could not be written; deliberately not an IOException. */
	public static class ClipboardException extends Exception {

		private static final long serialVersionUID = 1L;

		public ClipboardException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
