package jp.elvera.basicplugins.pca;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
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

/**
 * handle button events.
 */
class FoldChangeButtonListener implements ActionListener {
	final FoldChangePlugin plugin;
	
	FoldChangeButtonListener(FoldChangePlugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == plugin.previewButton) {
			
			// sets the preview data to the selection model.
			Set<String> selectedMeasurementsIDSet = plugin.getVisibleGraph().getSelectedMeasurementIDSet();
			MeasurementSelectionModel measurementSelectionModel = plugin.getMeasurementSelectionModel();
			if (measurementSelectionModel != null) {
				measurementSelectionModel.replaceSelection(selectedMeasurementsIDSet);
			}
			
		} else if (e.getSource() == plugin.saveImageButton) {

			// saves the plot to the file.
			saveImage(plugin.mainFrame, null);
			
		} else if (e.getSource() == plugin.saveListButton) {
			// saves the selected data as a measurement-list

			if (plugin.measurementList == null) {
				return;
			}

			// get the related series.
			ISeries series = plugin.measurementList.getSeries();

			// initialize a measurement selection dialog.
			MeasurementListChooser listChooser = new MeasurementListChooser(series); 

			// set the name to the measurement list
			listChooser.setName(plugin.buildLabel());
			
			// show a select dialog
			int result = listChooser.showSaveDialog(plugin.mainFrame);
			if (result != JFileChooser.APPROVE_OPTION) {
				return;
			}

			TreePath selectedPath = listChooser.getSelectedPath();
			if (selectedPath == null) {
				return;
			}

			// create a new measurement list
			DefaultMeasurementList newMeasurementList = null;
			{
				// get preview target data
				Set<String> selectedMeasurementsIDSet = plugin.getVisibleGraph().getSelectedMeasurementIDSet();
				
				newMeasurementList = new DefaultMeasurementList();
				
				// sets the list name.
				newMeasurementList.setName(selectedPath.getLastPathComponent().toString());

				// The index advances for every measurement, selected or not, so it stays aligned
				// with the arrays that computeData filled in the same iteration order.
				int index = 0;

				String pValueLabel = "P-Value";
				if (plugin.statTestPanel.getParameter().getCorrectionMethod() == CorrectionMethod.BH_FDR) {
					pValueLabel = "Q-Value";
				}

				for (IMeasurement measurement : plugin.measurementList) {
					// add measurement to the list.
					if (selectedMeasurementsIDSet.contains(measurement.getID())) {
						DefaultMeasurement newMeasurement = new DefaultMeasurement(measurement.getID());
						// This assumes computeData ran on this same measurement list. Otherwise
						// the arrays may be null or shorter than the list.
						newMeasurement.put(pValueLabel, plugin.pValues[index]);
						// It is necessary to restore log-transformed fold-change values.
						float foldChange = plugin.logFoldChanges[index];
						if (!Float.isNaN(foldChange)) {
							// The log2 value is converted back to a plain ratio. For example, 1.58
							// becomes about 3, and NaN stays NaN.
							foldChange = (float)Math.pow(2, plugin.logFoldChanges[index]);
						}
						newMeasurement.put("Fold Change", foldChange);
						newMeasurementList.add(newMeasurement);
					}
					index++;
				}
			}
	
			
			// register the list
			SeriesItemTreeNode node = (SeriesItemTreeNode)selectedPath.getParentPath().getLastPathComponent();
			series.add(newMeasurementList, node);
		}
	}

	/**
	 * Saves the image.
	 * @param mainFrame parent component of the dialog
	 * @param parentDirectory initial directory of the dialog, or null
	 */
	private void saveImage(Component mainFrame, File parentDirectory) {
		try {
			// Always-on-top is turned off so the file dialog is not hidden behind this frame. The
			// finally block turns it back on on every path out.
			plugin.mainFrame.setAlwaysOnTop(false);
			
			// choose target file name.
			AdvancedFileChooser fc = new AdvancedFileChooser();
			if (parentDirectory != null) {
				fc.setCurrentDirectory(parentDirectory);
			}
			
			// only supports png format
			fc.setAcceptAllFileFilterUsed(false);
			FileNameExtensionFilter pngFilter = 
					new FileNameExtensionFilter("PNG File(*.png)", "png");
			fc.addChoosableFileFilter(pngFilter);
			fc.setExtensionFilterRequiredOnSaving(pngFilter);
			
			fc.setSelectedFile(new File("compare_2_groups.png"));
			
			int returnVal = fc.showSaveDialog(mainFrame);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// check the file can be saved as the name.
				File file = fc.getSelectedFile();
				try {
					// Creating the file first checks that the name is writable; an existing file
					// is overwritten.
					if (!file.exists()) {
						Files.createFile(file.toPath());
					}
				} catch (Exception ex) {
					String title = fc.getDialogTitle();
					JOptionPane.showMessageDialog(plugin.mainFrame, "The file name is not valid.",
							title, JOptionPane.WARNING_MESSAGE);
					// redisplay dialog
					saveImage(mainFrame, parentDirectory);
					return;
				}
				
				try {
					// export the image.
					ImageIO.write(plugin.getVisibleGraph().getImage(), "png", file);
				} catch (NullPointerException|FileNotFoundException e) {
					FoldChangePlugin.LOGGER.log(Level.WARNING, "Failed to save file: " + file.getPath(), e);
					JOptionPane.showMessageDialog(plugin.mainFrame, "The image could not be saved as \"" + file.getName() + "\".",
							"Error", JOptionPane.WARNING_MESSAGE);
					return;
				} catch (IOException e) {
					FoldChangePlugin.LOGGER.log(Level.WARNING, "save error.", e);
					JOptionPane.showMessageDialog(plugin.mainFrame, "The image could not be saved as \"" + file.getName() + "\".",
							"Error", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		} finally {
			plugin.mainFrame.setAlwaysOnTop(true);
		}
	}

}
