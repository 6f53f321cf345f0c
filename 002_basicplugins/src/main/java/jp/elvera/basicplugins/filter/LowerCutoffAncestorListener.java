/*
 * Copies a lower-cutoff text field's current text into the panel model as the lower cutoff each
 * time the field becomes visible, for example when its card is shown. The event source must be a
 * JTextField.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;

import jp.elvera.framework.event.AncestorAdapter;

class LowerCutoffAncestorListener extends AncestorAdapter {

  final FilterPanel owner;

  LowerCutoffAncestorListener(final FilterPanel owner) {
    super();
    Objects.requireNonNull(owner);
    this.owner = owner;
  }

  @Override
  public void ancestorAdded(final AncestorEvent e) {
    final JTextField field = (JTextField) e.getSource();
    owner.model.setLowerCutoff(field.getText());
  }

}
