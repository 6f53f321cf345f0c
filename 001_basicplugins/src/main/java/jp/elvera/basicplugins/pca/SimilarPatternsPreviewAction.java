/*
 * Selects, in the active series, every measurement whose ID is a key of the plugin's filtered
 * correlations. The action starts disabled and does nothing until filtered results exist and a
 * series is selected.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.ISeries;

class SimilarPatternsPreviewAction extends AbstractAction {
    // constructor
    SimilarPatternsPreviewAction(SimilarPatternsPlugin plugin) {
        super("Preview");
        this.plugin = plugin;
        setEnabled(false);
    }

    // methods for interface.
    public void actionPerformed(ActionEvent ev) {
        if(plugin.filteredCorrelations==null)
            return;
        ISeries activeSeries = SubioPlatform.getInstance().
            getSeriesManager().getSelectedElement();
        if(activeSeries==null)
            return;

        // set selection
        activeSeries.getMeasurementSelectionModel().setSelection(
            plugin.filteredCorrelations.keySet());
    }

    final SimilarPatternsPlugin plugin;
}
