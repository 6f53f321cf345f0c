/*
 * Routes the window's close button to FilterPlugin.dispose, so closing the frame cancels the
 * preview, detaches listeners and resets the rule.
 */
package jp.elvera.basicplugins.filter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

class WindowCloseListener extends WindowAdapter {
  final FilterPlugin owner;
  WindowCloseListener(final FilterPlugin owner) {
    this.owner = Objects.requireNonNull(owner);
  }
  @Override
  public void windowClosing(final WindowEvent e) {
    owner.dispose();
  }
}
