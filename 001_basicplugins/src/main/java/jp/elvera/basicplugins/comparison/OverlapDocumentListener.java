/*
 * Forwards every insert, remove or attribute change in a watched document to the owning model's
 * updateOverlaps, so the overlap set is recomputed whenever the min or max field changes.
 */
package jp.elvera.basicplugins.comparison;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class OverlapDocumentListener implements DocumentListener {

    final OverlapFilterModel owner;

    OverlapDocumentListener(final OverlapFilterModel model) {
        owner = model;
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        owner.updateOverlaps();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        owner.updateOverlaps();
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        owner.updateOverlaps();
    }

}
