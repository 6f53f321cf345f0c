// Stand-in for the absent host API: writes a table to a tab-delimited text file.
package jp.elvera.framework.ui;

import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class TableTextExporter {

	private static final Logger logger = Logger.getLogger(TableTextExporter.class.getName());

	private final File file;
	private final JTable table;
	private final boolean includeHeaderRow;
	private final Window parent;

	public TableTextExporter(File file, JTable table, boolean includeHeaderRow, Window parent) {
		this.file = file;
		this.table = table;
		this.includeHeaderRow = includeHeaderRow;
		this.parent = parent;
	}

	/** Writes the cells in view order (and the column names first if asked), at once on the calling thread; a failure is shown on the parent. */
	public void start() {
		try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			int columns = table.getColumnCount();
			if (includeHeaderRow) {
				StringJoiner line = new StringJoiner("\t");
				for (int c = 0; c < columns; c++) {
					line.add(table.getColumnName(c));
				}
				writer.write(line.toString());
				writer.newLine();
			}
			for (int r = 0; r < table.getRowCount(); r++) {
				StringJoiner line = new StringJoiner("\t");
				for (int c = 0; c < columns; c++) {
					Object value = table.getValueAt(r, c);
					line.add(value == null ? "" : value.toString());
				}
				writer.write(line.toString());
				writer.newLine();
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Cannot write " + file, e);
			JOptionPane.showMessageDialog(parent, "Cannot write the file.\n" + file, "Save a Text File", JOptionPane.ERROR_MESSAGE);
		}
	}
}
