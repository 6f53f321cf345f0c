/*
 * When the text field is added to a shown hierarchy, copies its current text into the model's
 * condition text, so the model matches the field each time it appears.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;

import jp.elvera.framework.event.AncestorAdapter;

/**
 * テキストフィールドのアンセスタイベントを検出するリスナー
 */
class TextFieldAncestorListener extends AncestorAdapter {

    private final FilterPanel panel;

    TextFieldAncestorListener(final FilterPanel panel) {
        super();
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    public void ancestorAdded(AncestorEvent event) {
        // The event source is cast to JTextField, so this listener must be registered on a text
        // field.
        final JTextField textField = (JTextField) event.getSource();
        panel.model.setConditionText(textField.getText());
    }
}
