/*
 * A Swing action labelled Run that starts a filter run on a background worker while mouse input to
 * the plugin frame is blocked.
 */
package jp.elvera.basicplugins.filter;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

class RunAction extends AbstractAction {

    final FilterPlugin plugin;

    RunAction(final FilterPlugin p) {
        super("Run");
        Objects.requireNonNull(p);
        plugin = p;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        plugin.previewTask = new StatisticsWorker(plugin);
        // Shown before execute, and hidden again by the worker's done.
        FrameworkComponentUtilities.showMouseInterceptor(plugin.frame);
        plugin.previewTask.execute();
    }

}
