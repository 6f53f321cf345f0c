package jp.elvera.basicplugins.comparison;

import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "Combine DEGs" panel: the measurements that are DEGs in min to max comparisons, their count,
 * and buttons to preview or save them. It enables itself when the model receives data.
 */
@SuppressWarnings("serial")
final class OverlapsPanel extends JPanel {

    final OverlapFilterModel model = new OverlapFilterModel();

    OverlapsPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(new JLabel("DEGs in "));
        // Both fields edit the model's own documents, so typed bounds reach the model without
        // listeners here.
        add(createCountField(new JTextField(model.getMinDocument(), null, 4)));
        add(new JLabel(" to "));
        add(createCountField(new JTextField(model.getMaxDocument(), null, 4)));
        add(new JLabel(" comparisons: "));
        final JLabel countLabel = new JLabel("0");
        add(countLabel);
        add(Box.createHorizontalGlue());

        final JButton previewButton = new JButton(new PreviewOverlapsAction(this));
        // The shared button models let the filter model decide when preview and save are enabled.
        previewButton.setModel(model.getPreviewButtonModel());
        add(previewButton);
        final JButton saveButton = new JButton(new SaveOverlapsAction(this));
        saveButton.setModel(model.getSaveButtonModel());
        add(saveButton);

        // Any model change updates the count and enables the fields and labels; the buttons keep
        // the state their models give them.
        model.addChangeListener(e -> {
            countLabel.setText(Integer.toString(model.getOverlapCount()));
            setEnabled(true);
        });
    }

    private static JTextField createCountField(final JTextField field) {
        // Capping the maximum at the preferred size stops BoxLayout from stretching the
        // four-column field.
        field.setMaximumSize(field.getPreferredSize());
        field.setHorizontalAlignment(JTextField.RIGHT);
        return field;
    }

    OverlapFilterModel getModel() {
        return model;
    }

    /**
     * While the panel is enabled the buttons follow the model, so only disabling reaches them.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        Arrays.stream(getComponents())
            .filter(c -> !enabled || !(c instanceof JButton))
            .forEach(c -> c.setEnabled(enabled));
    }
}
