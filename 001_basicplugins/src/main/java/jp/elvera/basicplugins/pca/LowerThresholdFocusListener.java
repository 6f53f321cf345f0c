package jp.elvera.basicplugins.pca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Sets the lower threshold from its field when the field loses focus, as Enter does.
 */
class LowerThresholdFocusListener extends FocusAdapter {

    private final PcaResultPanel panel;

    LowerThresholdFocusListener(PcaResultPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        panel.setLowerThreshold(panel.parseField(panel.lowerThresholdField));
    }
}
