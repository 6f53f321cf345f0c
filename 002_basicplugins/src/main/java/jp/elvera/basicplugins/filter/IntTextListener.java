/*
 * Pushes the passing-count text into the model as an int on every document change. Empty text
 * leaves the previous count.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 整数値を要求するテキスト入力
 */
class IntTextListener extends TextDocumentListener {

    private final FilterPanel panel;

    IntTextListener(FilterPanel panel) {
        super(panel);
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    void textChanged(String text) {
        if (!StringUtils.isEmpty(text)) {
            // toInt returns 0 for text that does not parse, such as "1.5" or "abc".
            panel.model.setPassingCount(NumberUtils.toInt(text));
        }
    }
}
