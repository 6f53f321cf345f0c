/*
 * Handles the clicks of the PCA window's four buttons, telling them apart by comparing the event
 * source with the plugin's button fields, and reads and writes the plugin's package-private state
 * directly. Run starts a PcaWorker; Save Profiles stores plugin.profiles in the series under a
 * chosen folder, replacing an entry of the same name; Copy Table writes the result table to the
 * system clipboard; Details passes the selected row's profile to the details panel and switches
 * cards.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import jp.elvera.framework.io.TableWriter;
import jp.elvera.framework.io.TableWriter.ClipboardException;
import jp.elvera.framework.model.AbstractSeries;
import jp.elvera.framework.model.IProfile;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.OutOfMemoryErrorDialog;
import jp.elvera.framework.ui.ProfileChooser;
import jp.elvera.framework.ui.SeriesItemChooser.SelectionMode;

import org.apache.commons.math3.util.Precision;

class PcaActionListener implements ActionListener {

    final PcaPlugin plugin;

    PcaActionListener(PcaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == plugin.runButton) {
            // Run needs both a dataset and a measurement list; otherwise it only logs a warning.
            if (plugin.dataset == null || plugin.measurementList == null) {
                PcaPlugin.logger.warning("dataset or measurementList is null");
                return;
            }
            FrameworkComponentUtilities.showMouseInterceptor(plugin.frame);
            // The worker is kept in plugin.task so dispose can cancel it.
            plugin.task = new PcaWorker(plugin);
            plugin.task.execute();
        } else if (event.getSource() == plugin.saveButton) {
            PcaPlugin.logger.finest("saveWindow");
            final ISeries series = plugin.dataset.getSeries();
            final ProfileChooser chooser = new ProfileChooser(series);
            chooser.setSelectionMode(SelectionMode.FOLDER);
            if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(plugin.frame)) {
                return;
            } else {
                final TreePath path = chooser.getSelectedPath();
                if (path == null) {
                    return;
                }
                final SeriesItemTreeNode parentNode = (SeriesItemTreeNode) path.getLastPathComponent();
                // The new entry is named "dataset - list", e.g. "Liver - Group A".
                final String listName = String.format("%1$s - %2$s", plugin.dataset.getName(), plugin.measurementList.getName());
                // Only the direct children of the chosen folder are searched, and the first one
                // with that name is taken.
                final SeriesItemTreeNode<?> node = SeriesItemTreeNode.stream(parentNode.children()).filter(n -> Objects.equals(listName, n.getName())).findFirst()
                        .orElse(null);
                if (node != null) {
                    // YES_OPTION and OK_OPTION share the same value in Swing, so choosing Yes
                    // continues and overwrites.
                    if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(plugin.frame, String
                            .format("\"%1$s\" already exists.\nDo you want to overwrite it?", listName), "",
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
                        return;
                    }
                    // Each profile in the old entry's subtree is removed from the series by its ID
                    // before the entry itself is removed.
                    SeriesItemTreeNode.stream(node.depthFirstEnumeration()) //
                            .filter(SeriesItemTreeNode::isKindOfProfile) //
                            .forEach(n -> series.remove(series.getProfile(n.getID())));
                    series.remove(node);
                }

                // Every computed profile is added under the chosen folder's path string with the
                // combined name.
                series.add(plugin.profiles.toArray(new IProfile[0]), AbstractSeries.createPathString(path), listName);
            }
        } else if (event.getSource() == plugin.copyButton) {
            try (TableWriter writer = new TableWriter(Toolkit.getDefaultToolkit().getSystemClipboard())) {
                writer.write(plugin.table);
            } catch (OutOfMemoryError e) {
                final String msg = "There is not enough memory to copy data.";
                PcaPlugin.logger.log(Level.WARNING, msg, e);
                OutOfMemoryErrorDialog.showDialog(plugin.frame, msg);
            } catch (IOException e) {
                // ignored
            } catch (ClipboardException e) {
                PcaPlugin.logger.log(Level.WARNING, e.getMessage(), e);
                JOptionPane.showMessageDialog(plugin.frame, "Clipboard is currently unavailable.\n" //
                        + "Please retry later.", null, JOptionPane.ERROR_MESSAGE);
            }
        } else if (event.getSource() == plugin.detailsButton) {
            // The row index is used as an index into plugin.profiles, so table rows and that list
            // must stay in the same order.
            final int selectedRow = plugin.table.getSelectedRow();
            if (selectedRow < 0) {
                return;
            }
            // The axis maximum is rounded away from zero at four decimals, e.g. 0.123412 becomes
            // 0.1235.
            plugin.detailsPanel.setMaxAxisValue(Precision.round((float) plugin.maxAxisValue, 4, RoundingMode.UP.ordinal()));
            plugin.detailsPanel.setProfile(plugin.profiles.get(selectedRow));
            plugin.showDetails();
        }
    }
}
