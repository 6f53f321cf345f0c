/*
 * On each config change, rebuilds the sign combo box from the model's signs, then sets the
 * visibility and enablement of the operation, passing-samples and manipulation-dataset controls.
 * The order matters: controls are re-enabled first, then hidden or shown for the config, and last
 * disabled when the config lacks operation support. That final step therefore overrides the radio
 * choice made earlier.
 */
package jp.elvera.basicplugins.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;

import jp.elvera.framework.filter.Sign;

/**
 * 設定の変化に応じてサインコンボボックスと各パネルの表示を更新するリスナー
 */
class SignComboBoxListener implements PropertyChangeListener {

    private final FilterPanel panel;

    SignComboBoxListener(final FilterPanel panel) {
        super();
        this.panel = Objects.requireNonNull(panel);
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // 設定が選択されていない場合は何もしない
        final StatisticsConfig config = panel.model.getConfig();
        // Nothing changes until a config is chosen.
        if (config == null) {
            return;
        }

        // サインをセットする
        // 選択されているアイテムを取得して、再設定する
        final Object selectedItem = panel.signComboBox.getSelectedItem();
        final DefaultComboBoxModel model = (DefaultComboBoxModel) panel.signComboBox.getModel();
        model.removeAllElements();
        final Sign[] signs = panel.model.getSigns();
        for (Sign sign : signs) {
            model.addElement(sign);
        }
        panel.signComboBox.setSelectedItem(selectedItem);

        // 演算の選択を行えるようにする
        panel.operationRadio.setEnabled(true);
        panel.operationComboBox.setEnabled(true);

        // 演算・通過サンプル・処理対象データセットの設定を非表示にする
        if (config.hidesOptions()) {
            // When options are hidden, the radio buttons keep whatever state they had before.
            panel.operationPanel.setVisible(false);
            panel.passingSamplesPanel.setVisible(false);
            panel.manipulationDataSetLabel.setVisible(false);
            panel.manipulationDataSetPanel.setVisible(false);
        } else {
            // 処理対象になるデータセットを設定するGUIの表示を切り替える
            panel.manipulationDataSetLabel.setVisible(panel.model.isManipulationDataSetRequired());
            panel.manipulationDataSetPanel.setVisible(panel.model.isManipulationDataSetRequired());

            // 演算が固定されている場合は演算処理の設定を非表示にする
            if (panel.model.isOperationFixed()) {
                panel.operationPanel.setVisible(false);
                // With a fixed operation, the mean is forced and operation mode is chosen while
                // the controls stay hidden.
                panel.operationComboBox.setSelectedItem(StatisticType.MEAN);
                panel.operationRadio.setSelected(true);  // 演算を選択したことにする
                // 通過サンプル数のパネルも非表示にする
                panel.passingSamplesPanel.setVisible(false);
            } else {
                panel.operationPanel.setVisible(true);
                panel.passingSamplesPanel.setVisible(true);
                if (panel.model.isOperationSelected()) {
                    panel.operationRadio.setSelected(true);
                } else {
                    panel.passingRadio.setSelected(true);
                }
            }

            // 演算に対応していない設定では演算処理を選択できないようにする
            if (!config.supportsOperation()) {
                // This runs last, so it overrides the operation radio chosen in either branch
                // above.
                panel.operationRadio.setEnabled(false);
                panel.operationComboBox.setEnabled(false);
                // 通過サンプル数を選択したことにする
                panel.passingRadio.setSelected(true);
            }
        }
    }
}
