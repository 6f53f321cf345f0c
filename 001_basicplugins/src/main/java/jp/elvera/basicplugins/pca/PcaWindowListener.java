/*
 * Closing the window from its title bar runs the plugin's dispose, the same cleanup that Cancel
 * triggers.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PcaWindowListener extends WindowAdapter {

    final PcaPlugin plugin;

    PcaWindowListener(PcaPlugin p) {
        plugin= p;
    }
    @Override
    public void windowClosing(WindowEvent e) {
        plugin.dispose();
    }
}
