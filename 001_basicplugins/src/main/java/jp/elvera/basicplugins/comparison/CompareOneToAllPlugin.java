/*
 * Entry point of Compare One to All as an action plugin. execute opens a new CompareOneToAllFrame
 * for the selected series and disposes any earlier one first. The package-visible fields hold the
 * last used parameters and whether the overlaps pane was expanded. The frame reads them as initial
 * values and SaveSettingsWindowListener writes them back on close, so they persist across openings
 * of the same plugin instance. Temporary files live in a title-named folder in the framework's
 * temporary folder; they are deleted before each run, on window close and on plugin disposal.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.basicplugins.pca.StatisticalTestType;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.io.IOUtils;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.preference.IPreference;

import org.apache.commons.io.FileUtils;

/**
 * <p>
 * Plugin to extract differentially expressing genes (DEGs) based on a common
 * source for comparison.
 * </p>
 */
public class CompareOneToAllPlugin implements IActionPlugin {

	static final Logger logger = Logger.getLogger(CompareOneToAllPlugin.class.getName());

	final static String title = "Compare One to All";
	/**
	 * Largest number of sample groups for which results are cached and can be saved as lists.
	 */
	final static int maxSampleGroups = 400;

	/**
	 * Holds at most one window, because execute disposes the previous one before creating a new
	 * one.
	 */
	private JFrame frame; // Main window
	FilterAction filterAction = FilterAction.REMOVE;
	boolean useFoldChange = false;
	float foldChangeThreshold = 2.0f;
	ComparisonType direction = ComparisonType.UP;
	boolean useStatisticalTest = false;
	StatisticalTestType testType = StatisticalTestType.STUDENT;
	CorrectionMethod correction = CorrectionMethod.P_VALUE;
	float alpha = 0.05f;
	/**
	 * Whether the Combine DEGs pane was open when the window last closed.
	 */
	boolean overlapsExpanded = false;

	@Override
	public String getID() {
		return getClass().getName();
	}

	@Override
	public Component getComponent() {
		return null;
	}

	@Override
	public void execute(Object msg) {
		// Initialize the dialog
		ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
		// Without a selected series there is nothing to compare, so only a notice is shown.
		if (series == null) {
			JOptionPane.showMessageDialog(//
					/* parentComponent = */SubioPlatform.getInstance().getMainFrame(), //
					/* message = */"No Series is loaded.", //
					/* title = */CompareOneToAllPlugin.title, //
					/* messageType = */JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (frame != null) {
			frame.dispose();
		}
		frame = new CompareOneToAllFrame(this);
		frame.setSize(900, 640);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	@Override
	public String getLabel() {
		return title;
	}

	@Override
	public Icon getLabelIcon() {
		return DisplayUtil.getIcon();
	}

	@Override
	public IPreference getPreference() {
		return null;
	}

	@Override
	public String getDescription() {
		return "Running the differential expression analysis b/w 2 groups in bulk.";
	}

	@Override
	public String getTutorialUrl() {
		return "https://docs.example/info_technical/260/extracting-differentially-expressing-genes-degs-in-bulk";
	}

	@Override
	public void dispose() {
		if (frame != null) {
			frame.setVisible(false);
			frame.dispose();
			frame = null;
		}
		deleteTempFiles();
	}

	final void deleteTempFiles() {
		try {
			// Deletes the whole title-named folder, so the cached files of all earlier runs are
			// removed at once.
			FileUtils.deleteDirectory(Paths.get(IOUtils.FOLDER_TEMPORARY, title).toFile());
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Failed to delete file directory", e);
			// The failure is logged and rethrown unchecked; in the Run action this stops the call
			// before a new worker is started.
			throw new RuntimeException(e);
		}
	}
}
