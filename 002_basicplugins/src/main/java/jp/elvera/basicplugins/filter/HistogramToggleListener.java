/*
 * Shows or hides the filter's histogram from a toggle. On deselect it suspends the histogram model
 * so it stops rebuilding, hides the panel and re-packs the frame, then stores the new state in the
 * plugin configuration under filter.showHistogram.
 */
package jp.elvera.basicplugins.filter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;

import jp.elvera.basicplugins.BasicPluginsLoader;
import jp.elvera.plugins.common.PluginConfigWrapper;

import org.apache.commons.configuration2.PropertiesConfigurationLayout;

class HistogramToggleListener implements ItemListener {

    final FilterPlugin plugin;

    HistogramToggleListener(final FilterPlugin p) {
        Objects.requireNonNull(p);
        plugin = p;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        final var newState = e.getStateChange() == ItemEvent.SELECTED;
        plugin.histogramList.setSuspended(!newState);
        plugin.histogramPanel.setVisible(newState);
        // Packed after the visibility change so the frame resizes to fit the panel.
        plugin.frame.pack();

        final var config = new PluginConfigWrapper(BasicPluginsLoader.PLUGIN);
        final PropertiesConfigurationLayout layout = config.getConfig().getLayout();

        final var key = "filter.showHistogram";
        layout.setComment(key, "Show Histogram property for Filter");
        layout.setBlancLinesBefore(key, 1);
        config.setProperty(key, newState);
    }

}
