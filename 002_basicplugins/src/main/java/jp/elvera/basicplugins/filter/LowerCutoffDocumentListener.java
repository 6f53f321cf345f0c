/*
 * Forwards each text change reported by TextDocumentListener to the panel model as the new lower
 * cutoff.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

class LowerCutoffDocumentListener extends TextDocumentListener {

  final FilterPanel owner;

  LowerCutoffDocumentListener(final FilterPanel owner) {
    super(owner);
    Objects.requireNonNull(owner);
    this.owner = owner;
  }

  @Override
  void textChanged(final String text) {
    this.owner.model.setLowerCutoff(text);
  }

}
