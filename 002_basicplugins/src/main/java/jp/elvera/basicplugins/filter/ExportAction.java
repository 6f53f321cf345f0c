/*
 * Saves a chosen subset of the loaded measurement list as a new list in the same series.
 * actionPerformed opens a save dialog over the series tree, builds the list from the filter using
 * the subclass's ID set, names it after the chosen node and adds it under that node's parent.
 */
package jp.elvera.basicplugins.filter;

import java.awt.event.ActionEvent;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.tree.TreePath;

import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.ui.MeasurementListChooser;

abstract class ExportAction extends AbstractAction {
  final FilterPlugin owner;

  ExportAction(final FilterPlugin owner, final String name) {
    super(name);
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    final IMeasurementList source = owner.model.getMeasurementList();
    if (source == null) {
      return;
    }
    final ISeries series = source.getSeries();
    final MeasurementListChooser chooser = new MeasurementListChooser(series);
    // The dialog is named with the rule text from describe, which starts with the subclass's verb.
    chooser.setName(owner.describe(getActionName()));
    if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(owner.frame)) {
      return;
    }
    final TreePath treePath = chooser.getSelectedPath();
    if (treePath == null) {
      return;
    }
    // Nothing is built until the user confirms a path, so cancelling at any step leaves the series
    // untouched.
    final DefaultMeasurementList result =
        owner.selection.selectMeasurements(getTargetMeasurementIDSet());
    result.setName(treePath.getLastPathComponent().toString());
    series.add(result,
        (SeriesItemTreeNode) treePath.getParentPath().getLastPathComponent());
  }

  abstract Set<String> getTargetMeasurementIDSet();

  abstract String getActionName();
}
