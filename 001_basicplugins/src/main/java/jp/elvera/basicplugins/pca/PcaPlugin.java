/*
 * Action plugin that opens one reusable window for running PCA on the selected series' dataset and
 * measurement list. The frame holds a CardLayout with an overview card (input fields, Run, the
 * result table and the Copy, Save and Details buttons) and a details card holding a
 * PcaResultPanel. execute fills the fields from the current series selection and shows the frame.
 * PcaActionListener, the drop handlers and the details panel read and write the package-private
 * fields (dataset, measurementList, profiles, table, maxAxisValue, task). dispose cancels any
 * running task, clears results and hides the frame, leaving it on the overview card for the next
 * execute.
 */
package jp.elvera.basicplugins.pca;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.IProfile;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.preference.IPreference;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.UneditableTableModel;

public class PcaPlugin implements IActionPlugin {

    /**
     * Used as the dialog title and the plugin label; the frame title is set separately.
     */
    private final String title = "PCA";
    JFrame frame;
    JButton runButton;
    JButton copyButton;
    JButton saveButton;
    JTable table;
    IMeasurementList measurementList;
    JTextField measurementListField;
    JTextField datasetField;
    IDataset dataset;
    static final Logger logger = Logger.getLogger(PcaPlugin.class.getName());
    /**
     * Result profiles in table-row order; the Details button uses the selected row as an index
     * into this list.
     */
    final List<IProfile> profiles = new ArrayList<>();
    JButton detailsButton;
    private JPanel cardPanel;
    PcaResultPanel detailsPanel;
    /**
     * The running worker, kept so dispose can cancel it.
     */
    PcaWorker task;

    private static final int DEFAULT_PADDING = 10;

    private static final String CARD_OVERVIEW = "overview";
    private static final String CARD_DETAILS = "details";

    private static final double DEFAULT_AXIS_MAX = 50;

    static final String[] COLUMN_NAMES = new String[] { "Components", "% Variance", "Cumulative %" };

    double maxAxisValue;

    public PcaPlugin() {
        // The frame is built once here and reused by every execute.
        buildFrame();
    }

    private void buildFrame() {
        frame = new JFrame();
        frame.setIconImage(DisplayUtil.getIcon().getImage());
        frame.setTitle("PCA");
        frame.setAlwaysOnTop(true);

        Container container = frame.getContentPane();

        cardPanel = new JPanel();
        // The card panel goes in the content pane's center, and the south strip holds the tutorial
        // link and Cancel.
        container.add(cardPanel);
        CardLayout cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        cardPanel.add(buildContentPanel(), CARD_OVERVIEW);

        detailsPanel = new PcaResultPanel(this);
        cardPanel.add(detailsPanel, CARD_DETAILS);

        JPanel panel01 = new JPanel();
        panel01.setLayout(new BoxLayout(panel01, BoxLayout.X_AXIS));
        panel01.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        container.add(panel01, BorderLayout.SOUTH);
        // tutorial link
        panel01.add(FrameworkComponentUtilities.createOpenTutorialLink(getTutorialUrl()));
        panel01.add(Box.createHorizontalGlue());
        JButton cancelButton = new JButton("Cancel");
        panel01.add(cancelButton);
        // Cancel runs the same dispose as closing the window.
        cancelButton.addActionListener(event -> dispose());
    }

    private JPanel buildContentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JPanel panel01 = new JPanel();
        panel.add(panel01);
        panel01.setLayout(new BoxLayout(panel01, BoxLayout.Y_AXIS));
        panel01.setBorder(
                BorderFactory.createEmptyBorder(DEFAULT_PADDING, DEFAULT_PADDING / 2, DEFAULT_PADDING / 2, DEFAULT_PADDING / 2));

        JPanel panel02 = new JPanel();
        panel01.add(panel02);
        GroupLayout layout = new GroupLayout(panel02);
        panel02.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        JLabel label01 = new JLabel("Measurement List:");
        panel02.add(label01);
        measurementListField = new JTextField(" ");
        panel02.add(measurementListField);
        measurementListField.setEditable(false);
        // The fields are not editable, so their text changes only through execute or a drop on
        // either field.
        measurementListField.setTransferHandler(new MeasurementDropHandler(this));

        JLabel label02 = new JLabel("DataSet:");
        panel02.add(label02);
        datasetField = new JTextField(" ");
        panel02.add(datasetField);
        datasetField.setEditable(false);
        datasetField.setTransferHandler(new MeasurementDropHandler(this));

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(label01).addComponent(label02));
        hGroup.addGroup(layout.createParallelGroup().addComponent(measurementListField).addComponent(datasetField));
        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label01).addComponent(measurementListField));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label02).addComponent(datasetField));
        layout.setVerticalGroup(vGroup);

        JPanel panel03 = new JPanel();
        panel03.setLayout(new BoxLayout(panel03, BoxLayout.X_AXIS));
        panel01.add(panel03);
        panel03.add(Box.createGlue());
        runButton = new JButton("Run");
        panel03.add(runButton);
        // Each button gets its own listener instance; the listener compares the event source with
        // these fields when clicked, so fields assigned later still match.
        runButton.addActionListener(new PcaActionListener(this));

        JPanel panel04 = new JPanel();
        panel04.setLayout(new BoxLayout(panel04, BoxLayout.X_AXIS));
        panel01.add(panel04);
        panel04.add(new JLabel("Result"));
        panel04.add(Box.createGlue());

        JScrollPane scrollpane = new JScrollPane();
        panel01.add(scrollpane);
        TableModel model = new UneditableTableModel();
        // Copy, Save and Details are enabled only while the table has rows, so clearing the table
        // disables them again.
        model.addTableModelListener(e -> {
            if (((TableModel) e.getSource()).getRowCount() > 0) {
                copyButton.setEnabled(true);
                saveButton.setEnabled(true);
                detailsButton.setEnabled(true);
            } else {
                copyButton.setEnabled(false);
                saveButton.setEnabled(false);
                detailsButton.setEnabled(false);
            }
        });
        table = new JTable(model);
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        // Every cell, whatever its class, is right-aligned.
        table.setDefaultRenderer(Object.class, cellRenderer);
        scrollpane.setViewportView(table);

        JPanel panel05 = new JPanel();
        panel05.setLayout(new BoxLayout(panel05, BoxLayout.X_AXIS));
        panel05.setBorder(BorderFactory.createEmptyBorder(0, DEFAULT_PADDING / 2, 0, DEFAULT_PADDING / 2));
        panel.add(panel05, BorderLayout.SOUTH);
        panel05.add(Box.createGlue());
        copyButton = new JButton("Copy Table");
        panel05.add(copyButton);
        copyButton.addActionListener(new PcaActionListener(this));
        saveButton = new JButton("Save Profiles");
        panel05.add(saveButton);
        saveButton.addActionListener(new PcaActionListener(this));
        detailsButton = new JButton("Details >");
        panel05.add(detailsButton);
        detailsButton.addActionListener(new PcaActionListener(this));

        // These start disabled because the table starts empty.
        copyButton.setEnabled(false);
        saveButton.setEnabled(false);
        detailsButton.setEnabled(false);

        return panel;
    }

    public void showOverview() {
        showCard(CARD_OVERVIEW);
    }

    final void showDetails() {
        showCard(CARD_DETAILS);
    }

    private void showCard(String id) {
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, id);
    }

    public void dispose() {
        if (task != null) {
            // Cancelling with true allows a running worker to be interrupted; clearing the field
            // keeps a stale worker from being cancelled again.
            task.cancel(true);
            task = null;
        }
        clearResults();
        measurementList = null;
        dataset = null;

        detailsPanel.clear();

        frame.setVisible(false);

        // Returning to the overview card means the next execute starts there.
        showOverview();
    }

    final void clearResults() {
        profiles.clear();
        ((DefaultTableModel) table.getModel()).setRowCount(0);
    }

    @Override
    public void execute(final Object explicit) {
        SubioPlatform platform = SubioPlatform.getInstance();
        // Get ISeries
        ISeries series = platform.getSeriesManager().getSelectedElement();
        if (series == null) {
            JOptionPane.showMessageDialog(platform.getMainFrame(), "No Series is loaded.", title, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Get Measurement List
        measurementList = series.getSelectedMeasurementList();
        // A missing list or dataset shows empty text, and Run then refuses to start.
        if (measurementList == null) {
            measurementListField.setText("");
        } else {
            measurementListField.setText(measurementList.getName());
        }
        // Get DataSet
        dataset = series.getSelectedDataset();
        if (dataset == null) {
            datasetField.setText("");
        } else {
            datasetField.setText(dataset.getName());
        }
        ((DefaultTableModel) table.getModel()).setDataVector(new Object[0][0], new Object[0]);

        frame.setPreferredSize(new Dimension(450, 400));
        frame.pack();
        // A null argument centres the 450x400 frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // The frame is reused, so its close listener is added on the first execute only.
        if (Arrays.stream(frame.getWindowListeners()).noneMatch(PcaWindowListener.class::isInstance)) {
            frame.addWindowListener(new PcaWindowListener(this));
        }

    }

    @Override
    public Component getComponent() {
        return null;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public Icon getLabelIcon() {
        return DisplayUtil.getIcon();
    }

    @Override
    public IPreference getPreference() {
        return null;
    }

    @Override
    public String getDescription() {
        return "Overviewing how the expression profiles vary among sample groups.";
    }

    @Override
    public String getTutorialUrl() {
        return "https://www.subioplatform.com/info_technical/167/pca";
    }

    @Override
    public String getID() {
        // The ID is the plugin class's fully qualified name.
        return getClass().getName();
    }

}
