/*
 * Handles clicks from the plugin's Preview, Save Image and Save List buttons, telling them apart
 * by event source. Preview copies the IDs selected in the visible plot into the series-wide
 * selection. Save Image writes the visible plot as a PNG. Save List copies the selected
 * measurements into a new list that carries the test value and the fold change. It reads the
 * plugin's package-private fields directly, so Save List depends on recalculate having filled
 * pValues and log2FoldChanges for the current measurement list.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreePath;

import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.AdvancedFileChooser;
import jp.elvera.framework.ui.MeasurementListChooser;

class ButtonActionListener implements ActionListener {

	final CompareToControlPlugin plugin;

	ButtonActionListener(CompareToControlPlugin compareToControlPlugin) {
		this.plugin = compareToControlPlugin;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {

		// Preview replaces the series selection rather than adding to it. With no measurement list
		// the selection model is null and the click does nothing.
		if (actionEvent.getSource() == plugin.previewButton) {
			Set selectedMeasurementIDSet = plugin.getVisibleGraph().getSelectedMeasurementIDSet();
			MeasurementSelectionModel selectionModel = plugin.getSelectionModel();
			if (selectionModel != null) {
				selectionModel.replaceSelection(selectedMeasurementIDSet);
			}
		} else if (actionEvent.getSource() == plugin.saveImageButton) {
			saveImage(plugin.frame, null);
		} else if (actionEvent.getSource() == plugin.saveListButton) {

			// Without a list there are no results to save, so the click is ignored.
			if (plugin.measurementList == null) {
				return;
			}

			ISeries series = plugin.measurementList.getSeries();

			// File Chooser
			MeasurementListChooser listChooser = new MeasurementListChooser(series);

			// The suggested list name sums up the current thresholds, the selected regions and the
			// sample group.
			final String defaultListName = plugin.describeSelection();
			listChooser.setName(defaultListName);

			if (JFileChooser.APPROVE_OPTION != listChooser.showSaveDialog(plugin.frame)) {
				return;
			}

			TreePath selectedPath = listChooser.getSelectedPath();
			if (selectedPath == null) {
				return;
			}

			// Copying into a HashSet makes each contains check in the loop below a hash lookup.
			Set selection = new HashSet<>(plugin.getVisibleGraph().getSelectedMeasurementIDSet());

			// The column heading follows the correction method selected now; when BH FDR is
			// selected it names the values as q-values.
			String label = "P-Value";
			if (plugin.parameterPanel.getParameter().getCorrectionMethod() == CorrectionMethod.BH_FDR) {
				label = "Q-Value";
			}

			DefaultMeasurementList newList = new DefaultMeasurementList();

			newList.setName(selectedPath.getLastPathComponent().toString());

			// i must advance for every measurement, selected or not. The result arrays are indexed
			// in the iteration order of measurementList that recalculate used.
			int i = 0;
			for (IMeasurement measurement : plugin.measurementList) {
				if (selection.contains(measurement.getID())) {
					DefaultMeasurement newMeasurement = new DefaultMeasurement(measurement.getID());
					newMeasurement.put(label, plugin.pValues[i]);

					// The arrays hold log2 values, and 2^x turns them back into plain ratios: 1.0
					// becomes 2.0 and -1.0 becomes 0.5, while NaN stays NaN.
					float foldChange = plugin.log2FoldChanges[i];
					if (!Float.isNaN(foldChange)) {
						foldChange = (float) Math.pow(2.0, plugin.log2FoldChanges[i]);
					}
					newMeasurement.put("Fold Change", foldChange);
					newList.add(newMeasurement);
				}
				i++;
			}

			// The new list is attached under the parent of the chosen path, which is the node
			// picked as its location.
			series.add(newList, (SeriesItemTreeNode) selectedPath.getParentPath().getLastPathComponent());
		}
	}

	/**
	 * parentDirectory only presets the chooser's starting folder. Null keeps the chooser's
	 * default, and the retry after an invalid name passes the same value again.
	 */
	private void saveImage(Component component, File parentDirectory) {

		try {
			// The frame stops being always on top while the dialogs are open. The finally block
			// restores it on every exit, including cancel, errors and the recursive retry.
			plugin.frame.setAlwaysOnTop(false);

			AdvancedFileChooser fileChooser = new AdvancedFileChooser();
			if (parentDirectory != null) {
				fileChooser.setCurrentDirectory(parentDirectory);
			}
			fileChooser.setAcceptAllFileFilterUsed(false);
			FileNameExtensionFilter pngFilter = new FileNameExtensionFilter("PNG File(*.png)", "png");
			fileChooser.addChoosableFileFilter(pngFilter);
			fileChooser.setExtensionFilterRequiredOnSaving(pngFilter);

			String defaultFileName = "compare_to_control.png";

			fileChooser.setSelectedFile(new File(defaultFileName));

			if (fileChooser.showSaveDialog(component) == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();

				try {
					// Creating the file first checks that the name is usable; an existing file is
					// overwritten. On failure the dialog is reopened through recursion.
					if (!file.exists()) {
						Files.createFile(file.toPath());
					}
				} catch (Exception e) {
					JOptionPane.showMessageDialog(plugin.frame, "The file name is not valid.", fileChooser.getDialogTitle(), JOptionPane.WARNING_MESSAGE);
					saveImage(component, parentDirectory);
					return;
				}

				try {
					// Write failures are logged and reported in a dialog, and the chooser is not
					// reopened.
					ImageIO.write(plugin.getVisibleGraph().getImage(), "png", file);
				} catch (NullPointerException | FileNotFoundException e1) {
					CompareToControlPlugin.logger.log(Level.WARNING, "Failed to save file: " + file.getPath(), e1);
					JOptionPane.showMessageDialog(plugin.frame, "The image could not be saved as \"" + file.getName() + "\".", "Error", JOptionPane.WARNING_MESSAGE);
				} catch (IOException e) {
					CompareToControlPlugin.logger.log(Level.WARNING, "save error.", e);
					JOptionPane.showMessageDialog(plugin.frame, "The image could not be saved as \"" + file.getName() + "\".", "Error", JOptionPane.WARNING_MESSAGE);
				}
			}
		} finally {
			plugin.frame.setAlwaysOnTop(true);
		}

	}

}
