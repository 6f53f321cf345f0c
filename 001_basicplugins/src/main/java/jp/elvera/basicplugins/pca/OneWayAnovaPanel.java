package jp.elvera.basicplugins.pca;

import java.awt.BorderLayout;
import java.security.InvalidParameterException;
import java.util.logging.Logger;

/**
 * 1-way ANOVA
 *
 */
public class OneWayAnovaPanel extends AnovaPanel {

    final static Logger logger = Logger.getLogger(OneWayAnovaPanel.class.getName());

    /**
     * Fills the tab's labels and option lists, and always returns true.
     * It must run before initialize(), which reads these values.
     */
    private boolean initParameters() {
        this.tabName = "1-way";
        this.paramTableLabel = "Select Variable";
        this.paramTestLabel = "Post-hoc Test";
        this.anovaTypeItems = new AnovaType[] { AnovaType.ONE_WAY_ANOVA };
        this.valueTypeItems = new CorrectionMethod[] { CorrectionMethod.P_VALUE, CorrectionMethod.BH_FDR };
        this.testTypeItems = new TestType[] { TestType.NONE, TestType.TUKEY };
        
        return true;
    }

    /**
     * @param title
     */
    public OneWayAnovaPanel(String title) {
        super(title);

        // initialize parameter
        if(!initParameters()) {
            logger.warning("parameter error.");
            throw new InvalidParameterException();
        }
        
        initialize();

        // add the result panel.
        this.rightPanel = new ResultPanel(this, "Result");
        this.add(this.rightPanel, BorderLayout.EAST);
    }

    public void clearResult() {
        ((ResultPanel) this.rightPanel).clearTable();
        this.testedMeasurementIDs = null;
        this.selectedMeasurementList = null;
    }

}
