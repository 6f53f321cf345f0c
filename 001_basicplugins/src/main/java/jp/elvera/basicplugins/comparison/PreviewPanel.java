/*
 * Shows a right-aligned Preview button and stores the comparison result, the parameters that
 * produced it and whether it is a DEG preview. setResult decides whether the button is enabled,
 * and PreviewAction hands this panel to MeasurementSelectionWorker when the button is pressed.
 */
package jp.elvera.basicplugins.comparison;

import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

class PreviewPanel extends JPanel {
    static final Logger LOGGER = Logger.getLogger(PreviewPanel.class.getName());
    final String pluginName;
    private final Action previewAction = new PreviewAction(this);  // previewボタンのaction
    GroupComparison result;  // プレビュー対象のcomparison result
    boolean deg;  // degのプレビューかfixedpointgroupのプレビューか
    AnalysisParameters parameters;  // プレビューを生成したときの比較条件
    
    PreviewPanel(final String pluginName) {
        this.pluginName = pluginName;

        // PreviewButtonの作成
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(Box.createHorizontalGlue());  // 右寄せするダミー
        this.add(new JButton(this.previewAction));
        this.previewAction.setEnabled(false);  // previewする対象がない場合はdisabled
    }
    
    /**
     * Enables the button only when parameters and result are both non-null and the count for the
     * chosen kind is above zero; e.g. deg true with zero DEGs stays disabled even if fixed point
     * groups exist. The fields are stored before the check, so null values replace earlier ones.
     */
    void setResult(final AnalysisParameters parameters, final GroupComparison result, final boolean deg) {
        this.parameters = parameters;
        this.result = result;
        this.deg = deg;
        boolean isPreviewAvailable = parameters != null;
        if (result == null) {
            isPreviewAvailable = false;
        } else {
            if (deg) {  // DEGのプレビュー可能性
                if (0 == result.getDegCount()) {
                    isPreviewAvailable = false;
                }
            } else {  // FixedPointGroupのプレビュー可能性
                if (0 == result.getFpgCount()) {
                    isPreviewAvailable = false;
                }
            }
        }
        this.previewAction.setEnabled(isPreviewAvailable);
    }
}
