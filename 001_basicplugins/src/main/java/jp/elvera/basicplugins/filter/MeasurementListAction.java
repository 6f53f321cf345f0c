/*
 * Shared flow for Extract and Filter Out. It asks where to save, then copies each measurement
 * whose ID is in the subclass's target set, in the source list's order, into a new named list
 * under the chosen parent node. The subclass supplies the ID set and the verb that starts the
 * generated name.
 */
package jp.elvera.basicplugins.filter;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.tree.TreePath;

import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.MeasurementListChooser;

abstract class MeasurementListAction extends AbstractAction {

    final FilterPlugin owner;
    MeasurementListAction(FilterPlugin owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        IMeasurementList l = this.owner.filterModel.getMeasurementList();
        // Nothing is bound until execute has run, and then there is nothing to copy.
        if (l == null) {
            return;
        }
        ISeries s = l.getSeries();
        MeasurementListChooser k = new MeasurementListChooser(s);
        // The suggested name describes the current filter settings, which may have changed since
        // the last run.
        k.setName(this.owner.describeFilter(this.getActionName()));
        // Any result other than APPROVE_OPTION from the save dialog counts as cancel.
        if (JFileChooser.APPROVE_OPTION != k.showSaveDialog(this.owner.frame)) {
            return;
        }
        TreePath path = k.getSelectedPath();
        if (path == null) {
            return;
        }
        DefaultMeasurementList newList = new DefaultMeasurementList();
        // The list is named after the last component of the chosen path.
        newList.setName(path.getLastPathComponent().toString());
        // Read from the last installed classifier, so a list saved before any completed run uses
        // the initial, unclassified selection.
        Set<String> ids = this.getTargetMeasurementIDSet();
        // Measurements are copied into new objects in the source list's order, keeping only IDs in
        // the target set; in statistic mode each gets one more value per sample group.
        Map<String, Map<String, Float>> groupValues = this.owner.selection.getGroupValues();
        l.stream().filter(e -> ids.contains(e.getID()))
                .forEach(e -> {
                    IMeasurement m = new DefaultMeasurement(e.getID());
                    for (Map.Entry<String, Float> v : e.entrySet()) {
                        m.put(v.getKey(), v.getValue());
                    }
                    // Each group's map is looked up by measurement ID; an ID missing from a map
                    // gives Map.get's null.
                    groupValues.forEach((name, g) -> m.put(name, g.get(e.getID())));
                    newList.add(m);
                });

        // The new list is attached under the parent node of the chosen path.
        s.add(newList, (SeriesItemTreeNode)path.getParentPath().getLastPathComponent());
    }

    abstract Set<String> getTargetMeasurementIDSet();

    abstract String getActionName();

}
