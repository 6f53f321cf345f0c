package jp.elvera.basicplugins.pca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Sets the upper threshold from its field when the field loses focus, as Enter does, unless the
 * field still shows the threshold (its text is rounded, so parsing it would move the border).
 */
class UpperThresholdFocusListener extends FocusAdapter {

    private final PcaResultPanel panel;

    UpperThresholdFocusListener(PcaResultPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // The format must match the field's four-decimal display, e.g. 2.71828 shows as 2.7183;
        // otherwise each focus loss would snap the threshold to the rounded text.
        if (!panel.upperThresholdField.getText().equals(String.format("%.4f", panel.upperThreshold))) {
            panel.setUpperThreshold(panel.parseField(panel.upperThresholdField));
        }
    }
}
