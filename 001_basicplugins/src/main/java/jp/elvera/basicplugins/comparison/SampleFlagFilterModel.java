/*
 * Holds the input for one sample flag's filter row: the flag name, whether its values are numeric,
 * the selected sign and two text documents for the lower and upper bound. ParameterPanel binds a
 * row's combo and fields to these models, then keeps the row only if isValid passes and reads its
 * sign, texts or parsed values to build a filter.
 */
package jp.elvera.basicplugins.comparison;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import jp.elvera.framework.filter.Sign;

import org.apache.commons.lang3.StringUtils;

/**
 * 各sampleflagに対応するフィルタ指定記述部分のviewmodel
 */
final class SampleFlagFilterModel {
    private final String name;  // ラベル名
    private final boolean numerical;  // 数値が格納されているフラグかどうか
    private final ComboBoxModel<Sign> signModel;  // Signコンボボックス
    private final Document minDocument = new PlainDocument();  // フィルタ素材範囲指定用の最小値入力部フィールド
    private final Document maxDocument = new PlainDocument();  // フィルタ素材範囲指定用の最大値入力部フィールド

    SampleFlagFilterModel(final ParameterPanel panel, final String name, boolean numerical) {
        this.name = name;
        this.numerical = numerical;
        // Numeric flags get Sign.getNumericals and others Sign.getCategoricals, with the first
        // entry selected by the combo model.
        this.signModel = new DefaultComboBoxModel<>(numerical ? Sign.getNumericals() : Sign.getCategoricals());
    }

    public String getName() {
        return this.name;
    }
    
    public boolean isNumerical() {
        return this.numerical;
    }

    ComboBoxModel<Sign> getSignModel() {
        return this.signModel;
    }
    
    Document getMinDocument() {
        return this.minDocument;
    }
    
    Document getMaxDocument() {
        return this.maxDocument;
    }
    
    /**
     * Signに対して入力された値が適切かどうかを返す
     */
    public boolean isValid() {
        final Sign sign = this.getSign();
        switch (sign) {
            case IN_RANGE:
            case OUT_OF_RANGE:
                if (this.numerical) {
                    Float min = this.getMinValue();
                    Float max = this.getMaxValue();
                    return !Float.isNaN(min) && !Float.isNaN(max) && min < max;
                } else {
                    return !StringUtils.isEmpty(this.getMinText()) && !StringUtils.isEmpty(this.getMaxText());
                }
            default:
                if (this.numerical) {
                    return !Float.isNaN(this.getMinValue());
                } else {
                    return !StringUtils.isEmpty(this.getMinText());
                }
        }
    }
    
    public Sign getSign() {
        return (Sign) this.signModel.getSelectedItem();
    }
    
    String getMinText() {
        return this.readText(this.minDocument);
    }
    
    String getMaxText() {
        return this.readText(this.maxDocument);
    }
    
    float getMinValue() {
        return this.parseValue(this.minDocument);
    }

    float getMaxValue() {
        return this.parseValue(this.maxDocument);
    }
    
    /**
     * Unparsable or empty text becomes NaN, which isValid treats as missing input.
     */
    private float parseValue(Document doc) {
        try {
            return Float.parseFloat(this.readText(doc));
        } catch (final NumberFormatException e) {
            return Float.NaN;
        }
    }
    
    private String readText(Document doc) {
        try {
            return doc.getText(0, doc.getLength());
        } catch (final BadLocationException e) {  // ないだろ
            return "";
        }
    }
}
