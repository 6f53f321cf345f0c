/*
 * Exports a table to a tab-delimited text file picked in a save dialog, with basename.txt as the
 * default name. containHeaderRow is passed on to TableTextExporter: ResultPanel passes true, while
 * ComparePairsPanel passes false because its group labels already sit in data row 0.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import jp.elvera.framework.ui.AdvancedFileChooser;
import jp.elvera.framework.ui.TableTextExporter;

class SaveTextAction extends AbstractAction {
    SaveTextAction(final JTable table, final boolean containHeaderRow, final String basename) {
        this.table = table;
        this.containHeaderRow = containHeaderRow;
        this.basename = basename;
        this.putValue(SHORT_DESCRIPTION, "Save a Text File");
        this.putValue(LARGE_ICON_KEY, UIManager.getIcon("subio.saveIcon"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final AdvancedFileChooser fileChooser = new AdvancedFileChooser();
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("tab delimited file(*.txt)", "txt"));
        fileChooser.setSelectedFile(new File(basename + ".txt"));
        final Window window = SwingUtilities.getWindowAncestor(table);

        // Only approval starts the export, and the table's window is passed to the exporter as
        // well as used as the dialog parent.
        if (JFileChooser.APPROVE_OPTION == fileChooser.showSaveDialog(window)) {
            final TableTextExporter exporter = new TableTextExporter(fileChooser.getSelectedFile(), table, containHeaderRow, window);
            exporter.start();
        }
    }

    private final JTable table;
    private final boolean containHeaderRow;
    private final String basename;
}
