/*
 * Parses text from a FilterPanel field as an int and stores it as the model's passing-sample group
 * count.
 */
package jp.elvera.basicplugins.filter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

class IntegerFieldHandler extends TextFieldDocumentListener {

  final FilterPanel panel;

  IntegerFieldHandler(final FilterPanel panel) {
    super(panel);
    this.panel = panel;
  }

  @Override
  void onTextChanged(String value) {
    // Empty text keeps the old value, but unparsable text stores 0.
    if (StringUtils.isEmpty(value)) {
      return;
    }

    panel.model.setPassingSampleGroupCount(NumberUtils.toInt(value));
  }

}
