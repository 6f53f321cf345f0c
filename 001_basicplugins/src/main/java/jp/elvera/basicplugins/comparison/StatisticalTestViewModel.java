/*
 * Holds the models behind the statistical test row: the checkbox, the test method among STUDENT,
 * WELCH and MANN_WHITNEY, the p-value correction and the alpha text. ParameterPanel binds its
 * controls here, enables the checkbox through updateStatisticalTestState and reads the choices
 * back.
 */
package jp.elvera.basicplugins.comparison;

import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.basicplugins.pca.StatisticalTestType;

/**
 * 平均検定チェックボックスを選択した場合に表示される内容のviewmodel
 */
final class StatisticalTestViewModel {
    private final ButtonModel toggleModel = new JToggleButton.ToggleButtonModel();
    private final DefaultComboBoxModel<StatisticalTestType> methodModel = new DefaultComboBoxModel<>(new StatisticalTestType[] {
        StatisticalTestType.STUDENT,
        StatisticalTestType.WELCH,
        StatisticalTestType.MANN_WHITNEY
    });
    private final ComboBoxModel<CorrectionMethod> pValueTypeModel = new DefaultComboBoxModel<>(CorrectionMethod.values());
    private final Document alphaDocument = new PlainDocument();  // 有意水準の記録

    StatisticalTestViewModel(final ParameterPanel panel) {
        // 初期は無効
        this.toggleModel.setEnabled(false);
    }

    ButtonModel getToggleModel() {
        return this.toggleModel;
    }

    Document getAlphaDocument() {
        return this.alphaDocument;
    }

    ComboBoxModel<StatisticalTestType> getMethodModel() {
        return this.methodModel;
    }

    ComboBoxModel<CorrectionMethod> getPValueTypeModel() {
        return this.pValueTypeModel;
    }


    boolean isSelected() {
        return toggleModel.isSelected();
    }

    
    /**
     * An unchecked box reports STUDENT here and P_VALUE in getPValueType, whatever the combos
     * show.
     */
    StatisticalTestType getMethod() {
        return this.isSelected() ? (StatisticalTestType) this.methodModel.getSelectedItem() : StatisticalTestType.STUDENT;
    }


    CorrectionMethod getPValueType() {
        return this.isSelected() ? (CorrectionMethod) this.pValueTypeModel.getSelectedItem() : CorrectionMethod.P_VALUE;
    }

    
    /**
     * Parses the whole alpha text, e.g. "0.05" gives 0.05f; unparsable or empty text gives 1, and
     * a value is returned even when the box is unchecked.
     */
    float getAlpha() {
        try {
            return Float.parseFloat(this.alphaDocument.getText(0, this.alphaDocument.getLength()));
        } catch (final BadLocationException | NumberFormatException e) {
            return 1f;
        }
    }
}
