/*
 * Pushes the threshold text into the model as a float on every document change. Empty text leaves
 * the previous threshold in place.
 */
package jp.elvera.basicplugins.filter;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 数値を要求するテキスト入力
 */
class FloatTextListener extends TextDocumentListener {

    private final FilterPanel panel;

    FloatTextListener(FilterPanel panel) {
        super(panel);
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    void textChanged(String text) {
        if (!StringUtils.isEmpty(text)) {
            // toFloat yields 0.0 for text that does not parse, so partial input such as "-" sets
            // the threshold to zero.
            panel.model.setThresholdValue(NumberUtils.toFloat(text));
        }
    }
}
