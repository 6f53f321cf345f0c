/*
 * Repacks the window that contains the FilterPanel whenever the component this listener is
 * attached to is shown or hidden, so the window is resized to its preferred layout size.
 */
package jp.elvera.basicplugins.filter;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

class WindowPackListener extends ComponentAdapter {
  final FilterPanel panel;

  WindowPackListener(final FilterPanel filterPanel) {
    panel = filterPanel;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    packWindow();
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    packWindow();
  }

  private void packWindow() {
    SwingUtilities.getWindowAncestor(panel).pack();
  }

}
