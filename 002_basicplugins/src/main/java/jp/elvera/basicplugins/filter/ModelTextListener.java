/*
 * Copies the full document text into the model's condition text on every insert, remove or
 * attribute change, with no parsing; empty text is passed through.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

/**
 * フィルタモデルのテキストリスナー
 */
class ModelTextListener extends TextDocumentListener {

    private final FilterPanel panel;

    ModelTextListener(FilterPanel panel) {
        super(panel);
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    void textChanged(final String text) {
        panel.model.setConditionText(text);
    }
}
