/*
 * Preview button action: on a click it blocks the mouse over the source component with a wait
 * indicator and starts a MeasurementSelectionWorker for the owning PreviewPanel.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

final class PreviewAction extends AbstractAction {
    final PreviewPanel panel;

    public PreviewAction(final PreviewPanel panel) {
        super("Preview");
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        FrameworkComponentUtilities.showMouseInterceptor((Component) e.getSource());  // マウスを一時的に操作不能にして，待機マークをつける
        new MeasurementSelectionWorker(this.panel).execute();
    }
}
