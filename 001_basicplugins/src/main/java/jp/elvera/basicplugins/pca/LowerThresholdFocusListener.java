package jp.elvera.basicplugins.pca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Sets the lower threshold from its field when the field loses focus, as Enter does, unless the
 * field still shows the threshold (its text is rounded, so parsing it would move the border).
 */
class LowerThresholdFocusListener extends FocusAdapter {

    private final PcaResultPanel panel;

    LowerThresholdFocusListener(PcaResultPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // The format must match the field's four-decimal display, e.g. 0.12345 shows as 0.1235;
        // otherwise each focus loss would snap the threshold to the rounded text.
        if (!panel.lowerThresholdField.getText().equals(String.format("%.4f", panel.lowerThreshold))) {
            panel.setLowerThreshold(panel.parseField(panel.lowerThresholdField));
        }
    }
}
