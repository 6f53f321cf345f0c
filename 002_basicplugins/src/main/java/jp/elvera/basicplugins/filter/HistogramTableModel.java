/*
 * Table model for the histogram table that rejects editing of every cell; FilterPlugin fills its
 * rows and columns through setDataVector.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

import javax.swing.table.DefaultTableModel;

class HistogramTableModel extends DefaultTableModel {
  final FilterPlugin owner;
  HistogramTableModel(final FilterPlugin owner) {
    super();
    this.owner = Objects.requireNonNull(owner);
  }
  @Override
  public boolean isCellEditable(final int row, final int column) {
    return false;
  }
}
