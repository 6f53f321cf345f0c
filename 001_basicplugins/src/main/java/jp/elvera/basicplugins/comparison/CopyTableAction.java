/*
 * A toolbar action that copies a JTable to the system clipboard through TableWriter, with or
 * without the header row, and reports failures instead of throwing them.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.elvera.framework.io.TableWriter;
import jp.elvera.framework.io.TableWriter.ClipboardException;
import jp.elvera.framework.ui.OutOfMemoryErrorDialog;

class CopyTableAction extends AbstractAction {
	/** ログ */
	private final static Logger LOGGER = Logger.getLogger(CopyTableAction.class.getName());
	/** 表 */
	private final JTable table;
	/** 表の見出しが含まれる場合のフラグ */
	private final boolean containHeaderRow;

	CopyTableAction(final JTable table, final boolean containHeaderRow) {
		this.table = table;
		this.containHeaderRow = containHeaderRow;
		putValue(Action.SHORT_DESCRIPTION, "Copy Table");
		putValue(Action.LARGE_ICON_KEY, UIManager.getIcon("subio.copyIcon"));
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// try-with-resources closes the writer on every path, including the errors caught below.
		try (final TableWriter writer = new TableWriter(Toolkit.getDefaultToolkit().getSystemClipboard())) {
			writer.write(table, containHeaderRow);
		} catch (OutOfMemoryError ex) {
			final String message = "There is not enough memory to copy data.";
			LOGGER.log(Level.WARNING, message, ex);
			OutOfMemoryErrorDialog.showDialog(SwingUtilities.getWindowAncestor(table), message);
		} catch (IOException ex) {
			// An I/O failure is only logged, with no dialog.
			LOGGER.log(Level.INFO, ex.getMessage(), ex);
		} catch (ClipboardException ex) {
			// An unavailable clipboard is logged and the user is asked to retry.
			LOGGER.log(Level.WARNING, ex.getMessage(), ex);
			JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(table), "Clipboard is currently unavailable.\nPlease retry later.", null, JOptionPane.ERROR_MESSAGE);
		}
	}
}
