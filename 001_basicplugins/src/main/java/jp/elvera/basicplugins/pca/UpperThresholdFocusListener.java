package jp.elvera.basicplugins.pca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Sets the upper threshold from its field when the field loses focus, as Enter does.
 */
class UpperThresholdFocusListener extends FocusAdapter {

    private final PcaResultPanel panel;

    UpperThresholdFocusListener(PcaResultPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        panel.setUpperThreshold(panel.parseField(panel.upperThresholdField));
    }
}
