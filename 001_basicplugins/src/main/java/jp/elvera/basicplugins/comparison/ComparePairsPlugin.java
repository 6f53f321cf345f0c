/*
 * Opens a "Compare All Pairs" window for the selected series and holds the analysis settings that
 * window works with. execute checks that a series is loaded, disposes any earlier window and opens
 * a new one. dispose closes that window and removes the plugin's temporary folder. The
 * package-private fields hold the defaults for filtering, fold change and statistical testing.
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

public class ComparePairsPlugin implements IActionPlugin {
    @Override
    public String getID() {
        return this.getClass().getName();
    }

    @Override
    public void execute(Object parameter) {
        final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
        // Without a selected series no window opens, and the user gets an information message
        // instead.
        if (series == null) {
            JOptionPane.showMessageDialog(SubioPlatform.getInstance().getMainFrame(), "No Series is loaded.", LABEL, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Only one window is kept at a time, so an earlier one is disposed before it is replaced.
        if (frame != null) {
            frame.dispose();
        }

        frame = new ComparePairsFrame(this);
        frame.setSize(900, 700);
        // A null reference centers the window on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    @Override
    public void dispose() {
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
            // Setting the field to null means a second dispose or a later execute never touches a
            // disposed window.
            frame = null;
        }
        deleteTempFiles();
    }

    /**
     * Removes the folder named by LABEL under IOUtils.FOLDER_TEMPORARY with all its contents. An
     * IOException is logged and rethrown unchecked, and since dispose calls this last, the
     * exception leaves dispose after the window is already gone.
     */
    final void deleteTempFiles() {
        try {
        	FileUtils.deleteDirectory(Paths.get(IOUtils.FOLDER_TEMPORARY, LABEL).toFile());

        } catch (final IOException e) {
            logger.log(Level.SEVERE, "Failed to delete file directory", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public Component getComponent() {
        // This plugin does not use plugin panel.
        return null;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public Icon getLabelIcon() {
        return DisplayUtil.getIcon();
    }

    @Override
    public IPreference getPreference() {
        // This plugin does not use preference panel.
        return null;
    }

    @Override
    public String getDescription() {
        return "Running the differential expression analysis b/w 2 groups in bulk.";
    }

    @Override
    public String getTutorialUrl() {
        return "https://tutorials.example/info_technical/260/extracting-differentially-expressing-genes-degs-in-bulk";
    }

    /**
     * These defaults are package-private so other classes in this package can read and change
     * them: fold change and testing start off, with a fold change threshold of 2.0 and an alpha of
     * 0.05.
     */
    FilterAction filterAction = FilterAction.REMOVE;

    boolean useFoldChange = false;
    float foldChangeThreshold = 2.0f;
    ComparisonType direction = ComparisonType.UP;


    boolean useStatisticalTest = false;
    StatisticalTestType testType = StatisticalTestType.STUDENT;
    CorrectionMethod correction = CorrectionMethod.P_VALUE;
    float alpha = 0.05f;

    boolean combineDegsExpanded = false;

    final static Logger logger = Logger.getLogger(CompareOneToAllPlugin.class.getName());
	private static final String LABEL = "Compare All Pairs";
    private final static int PADDING = 30;

    private JFrame frame;
}
