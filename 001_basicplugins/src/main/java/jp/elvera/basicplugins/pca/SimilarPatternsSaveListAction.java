/*
 * Saves the plugin's filtered correlations as a new measurement list in the active series. The
 * suggested list name records the range fields, and the user picks a place and name in a chooser.
 * Each filtered entry becomes a measurement that holds its correlation under a column named after
 * the correlation combo's current item. The action starts disabled and does nothing without
 * results or a selected series.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.DefaultMeasurement;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.MeasurementListChooser;

class SimilarPatternsSaveListAction extends AbstractAction {
    // constructor
    SimilarPatternsSaveListAction(SimilarPatternsPlugin plugin) {
        super("Save List");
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

        // Name of MeasurementList.
        StringBuilder listName = new StringBuilder("Find Similar");
        String rangeMinValue = plugin.minValueField.getText();
        String rangeMaxValue = plugin.maxValueField.getText();
        // Empty fields are left out of the name: min "-0.5" and max "0.6" give "Find Similar (-1
        // to -0.5, 0.6 to 1)", while min alone gives "Find Similar (-1 to -0.5)".
        if(!rangeMinValue.isEmpty() && !rangeMaxValue.isEmpty())
            listName.append(String.format(" (-1 to %1$s, %2$s to 1)",
                rangeMinValue, rangeMaxValue));
        else if(!rangeMinValue.isEmpty())
            listName.append(String.format(" (-1 to %1$s)",
                rangeMinValue));
        else if(!rangeMaxValue.isEmpty())
            listName.append(String.format(" (%1$s to 1)",
                rangeMaxValue));
        MeasurementListChooser chooser = new MeasurementListChooser(activeSeries);
        chooser.setName(listName.toString());
        if(JFileChooser.APPROVE_OPTION!=chooser.showSaveDialog(plugin.dialog))
            return;
        TreePath dstPath = chooser.getSelectedPath();
        if(dstPath==null)
            return;
        DefaultMeasurementList mList = new DefaultMeasurementList();
        // The last path element is the name as finally chosen in the dialog, which may differ from
        // the suggested one.
        mList.setName(dstPath.getLastPathComponent().toString());

        // Correlation Column Name
        String corrColumnName =
            Objects.toString(plugin.correlationCombo.getSelectedItem());

        Iterator iterator = plugin.filteredCorrelations.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            DefaultMeasurement measurement = new DefaultMeasurement(
                (String)entry.getKey());
            // Keys are measurement IDs and values are Float correlations; each entry becomes its
            // own measurement with a single value.
            measurement.put(corrColumnName,(Float)entry.getValue());
            mList.add(measurement);
        }

        // The list is added under the parent of the chosen path.
        activeSeries.add(mList, (SeriesItemTreeNode)
            dstPath.getParentPath().getLastPathComponent());
    }

    final SimilarPatternsPlugin plugin;
}
