/*
 * Parses text from a FilterPanel field as a float and stores it as the model's passing-sample
 * percentage.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

class FloatFieldHandler extends TextFieldDocumentListener {

  final FilterPanel panel;

  FloatFieldHandler(final FilterPanel panel) {
    super(panel);
    this.panel = panel;
  }

  @Override
  void onTextChanged(String value) {
    // Empty text keeps the old value, but unparsable text stores 0.
    if (StringUtils.isEmpty(value)) {
      return;
    }

    panel.model.setPassingSamplePercentage(NumberUtils.toFloat(value));
  }

}
