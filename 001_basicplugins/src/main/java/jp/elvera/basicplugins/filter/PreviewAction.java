package jp.elvera.basicplugins.filter;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

import jp.elvera.framework.event.MeasurementSelectionModel;

/**
 * Base for the two Preview buttons: replaces the series' selection with the target IDs. Does
 * nothing when no series is selected.
 */
abstract class PreviewAction extends AbstractAction {

    final FilterPlugin owner;
    PreviewAction(FilterPlugin owner) {
        super("Preview");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        MeasurementSelectionModel m = this.owner.getSelectionModel();
        if (m != null) {
            m.replaceSelection(this.getTargetMeasurementIDSet());
        }
    }

    abstract Set<String> getTargetMeasurementIDSet();

}
