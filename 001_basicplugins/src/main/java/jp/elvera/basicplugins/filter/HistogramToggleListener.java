package jp.elvera.basicplugins.filter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jp.elvera.basicplugins.BasicPluginsLoader;
import jp.elvera.plugins.common.PluginConfigWrapper;

import org.apache.commons.configuration2.PropertiesConfigurationLayout;

/**
 * Applies the Show Histogram check box: it suspends or resumes histogram updates, hides or shows
 * the panel and repacks the frame. It then saves the choice under the key that buildUi reads at
 * startup, with a comment and a blank line before the key.
 */
class HistogramToggleListener implements ItemListener {

    private final FilterPlugin owner;
    HistogramToggleListener(FilterPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent ev) {
        boolean b = ev.getStateChange() == ItemEvent.SELECTED;
        this.owner.histogram.setUpdatesSuspended(!b);
        this.owner.histogramPanel.setVisible(b);
        // Repacking resizes the frame after the panel's 200-pixel height is removed or added back.
        this.owner.frame.pack();

        PluginConfigWrapper config = new PluginConfigWrapper(BasicPluginsLoader.SETTINGS_FILE);
        PropertiesConfigurationLayout layout = config.getConfig().getLayout();
        layout.setComment(
            "filter.showHistogram",
            "Show Histogram property for Filter");
        layout.setBlancLinesBefore(
            "filter.showHistogram",
            1);
        // The setting is written on every toggle and takes effect in buildUi when the plugin is
        // next built.
        config.setProperty("filter.showHistogram", b);
    }

}
