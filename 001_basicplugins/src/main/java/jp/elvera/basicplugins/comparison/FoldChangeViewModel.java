/*
 * Holds the Swing models behind the fold change row of the parameter panel: the checkbox state,
 * the threshold text and the comparison mode. ParameterPanel binds its controls to these models
 * and reads the settings back through isSelected, getMode and getThreshold.
 */
package jp.elvera.basicplugins.comparison;

import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * フォールドチェンジチェックボックス選択時に表示するviewmodel
 */
final class FoldChangeViewModel {
    private final ButtonModel toggleModel = new JToggleButton.ToggleButtonModel();
    private final Document thresholdDocument = new PlainDocument();
    private final ComboBoxModel<ComparisonType> modeModel;
    
    /**
     * isDatasetComparison is true when the panel compares against a dataset rather than a sample
     * group.
     */
    FoldChangeViewModel(final ParameterPanel panel, final boolean isDatasetComparison) {
        // データセット間比較の場合，コンボボックスの選択肢はupAndDownのみに制限
        if (isDatasetComparison) {
            this.modeModel = new DefaultComboBoxModel<>(new ComparisonType[] {ComparisonType.UP_AND_DOWN});
        } else {
            this.modeModel = new DefaultComboBoxModel<>(ComparisonType.values());
        }
    }

    ButtonModel getToggleModel() {
        return this.toggleModel;
    }

    Document getThresholdDocument() {
        return this.thresholdDocument;
    }

    ComboBoxModel<ComparisonType> getModeModel() {
        return this.modeModel;
    }
    

    boolean isSelected() {
        return toggleModel.isSelected();
    }


    /**
     * With the box unchecked the mode is UP_AND_DOWN regardless of the combo.
     */
    ComparisonType getMode() {
        return this.isSelected() ? (ComparisonType) this.modeModel.getSelectedItem() : ComparisonType.UP_AND_DOWN;
    }

    
    /**
     * Parses the whole threshold text, e.g. "2.5" gives 2.5f, while empty or non-numeric text
     * gives 1.
     */
    float getThreshold() {
        try {
            return Float.parseFloat(this.thresholdDocument.getText(0, this.thresholdDocument.getLength()));
        } catch (final BadLocationException | NumberFormatException e) {
            return 1f;
        }
    }
}
