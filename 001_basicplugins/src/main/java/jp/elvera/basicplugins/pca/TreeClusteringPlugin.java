/*
 * Provides an action plugin that opens a window for tree clustering. The window shows the
 * measurement list and dataset selected in the current series, offers four similarity measures and
 * starts clustering through RunClusteringListener. Its package-private fields are the state shared
 * with that listener and with ClusteringWorker: the selection, the controls that a run disables
 * and re-enables, the running flag and the current worker. The window is built on the first
 * execute and then reused. dispose() closes it, cancels any unfinished worker and nulls the
 * component fields, so the next execute builds the window again.
 */
package jp.elvera.basicplugins.pca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.preference.IPreference;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

public class TreeClusteringPlugin implements IActionPlugin {
    // Constructor
    public TreeClusteringPlugin() {
    }

    /**
     * Builds the window; execute reuses it until dispose().
     */
    private void buildFrame() {
        frame = new JFrame();
        frame.setIconImage(DisplayUtil.getIcon().getImage());
        frame.setTitle(TITLE);
        // Stays above other windows while it is open.
        frame.setAlwaysOnTop(true);
        Container contentPane = frame.getContentPane();
        ((JComponent)contentPane).setBorder(new EmptyBorder(0, 5, 5, 5));
        contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS));

        JPanel clusteredDataPanel = new JPanel();
        contentPane.add(clusteredDataPanel, BorderLayout.NORTH);
        clusteredDataPanel.setLayout(new BoxLayout(clusteredDataPanel,BoxLayout.Y_AXIS));
        clusteredDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        {
            GroupLayout layout = new GroupLayout(clusteredDataPanel );
            clusteredDataPanel.setLayout(layout);
            layout.setAutoCreateGaps(true);
            layout.setAutoCreateContainerGaps(true);
            JLabel measurementListLabel = new JLabel("Measurement List:");
            clusteredDataPanel.add(measurementListLabel);
            // Read-only; its text is set from the series selection in execute.
            clusteredDataPanel.add(measurementListField = new JTextField(" "));
            measurementListField.setEditable(false);
            // Both read-only fields accept drops from the series view through TreeClusteringDropHandler.
            measurementListField.setTransferHandler(new TreeClusteringDropHandler(this));

            JLabel datasetLabel = new JLabel("DataSet:");
            clusteredDataPanel.add(datasetLabel);
            clusteredDataPanel.add(datasetField = new JTextField(" "));
            datasetField.setEditable(false);
            datasetField.setTransferHandler(new TreeClusteringDropHandler(this));

            JLabel similarityLabel = new JLabel("Similarity Measure:");
            clusteredDataPanel.add(similarityLabel);
            // RunClusteringListener matches these labels to pick the metric; Uncentered
            // Correlation, first in the list, is the initial choice.
            String[] data= {"Uncentered Correlation","Pearson Correlation", "Euclidean", "Spearman Correlation"};
            clusteredDataPanel.add(similarityCombo = new JComboBox<String>(data));

            layout.setHorizontalGroup(
                layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(measurementListLabel)
                        .addComponent(datasetLabel)
                        .addComponent(similarityLabel))
                    .addGroup(layout.createParallelGroup()
                        .addComponent(measurementListField)
                        .addComponent(datasetField)
                        .addComponent(similarityCombo))
            );

            layout.setVerticalGroup(
                layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(measurementListLabel)
                        .addComponent(measurementListField))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(datasetLabel)
                        .addComponent(datasetField))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(similarityLabel)
                        .addComponent(similarityCombo))
            );
        }

        // Warning Message Area
        statusLabel = new JLabel("");
        statusLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // A minimum height of 35 leaves room for two-line messages such as the memory error, which
        // contains a line break.
        statusLabel.setMinimumSize(new Dimension(statusLabel.getPreferredSize().width, 35));
        statusLabel.setForeground(Color.red);
        statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPane.add(statusLabel);

        JPanel controlPane = new JPanel();
        controlPane.setLayout(new BoxLayout(controlPane,BoxLayout.X_AXIS));
        controlPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPane.add(controlPane);
        controlPane.add(Box.createHorizontalStrut(5));
        // Opens the tutorial page returned by getTutorialUrl().
        controlPane.add(FrameworkComponentUtilities.createOpenTutorialLink(getTutorialUrl()));
        controlPane.add(Box.createHorizontalStrut(5));
        controlPane.add(Box.createHorizontalGlue());
        {
            progressBar = new JProgressBar();
            // Shows the progress as text on the bar.
            progressBar.setStringPainted(true);
            controlPane.add(progressBar);
            // Keeps the default width with a height of 2, and stays hidden until a run starts.
            progressBar.setPreferredSize(new Dimension(progressBar.getPreferredSize().width,2));
            progressBar.setBorderPainted(true);
            progressBar.setVisible(false);
            controlPane.add(Box.createHorizontalStrut(5));
        }
        {
            runButton = new JButton("Run");
            controlPane.add(runButton);
            // The listener reads and writes this plugin's fields directly.
            runButton.addActionListener(new RunClusteringListener(this));
        }
        cancel =  new JButton("Cancel");
        controlPane.add(cancel);
        // During a run, Cancel cancels the worker and leaves the window open; otherwise it closes
        // the window through dispose().
        cancel.addActionListener(ev -> {
            if(running) {
                LOGGER.fine("worker canceled.");
                worker.cancel(true);
            } else {
                dispose();
            }
        });
        // Cancel, Run button size fit.
        runButton.setPreferredSize(new Dimension(cancel .getPreferredSize().width,
            runButton.getPreferredSize().height));
    }

    @Override
    public void dispose() {
        // With the selection cleared, ClusteringWorker.done() skips the save dialog for a run that
        // is still finishing.
        measurementList = null;
        dataset = null;
        if(frame!=null) {
            frame.setVisible(false);
            frame.dispose();
            frame = null;
        }
        // A worker that is still running is cancelled; a finished one is simply released.
        if(worker!=null) {
            if(!worker.isDone())
                worker.cancel(true);
            worker = null;
        }
        // Nulled so that code running later, such as ClusteringWorker.done(), can see the window
        // is gone; done() checks several of these fields for null.
        measurementListField = null;
        datasetField = null;
        similarityCombo = null;
        runButton = null;
        cancel  = null;
        progressBar = null;
        statusLabel = null;
    }

    @Override
    public void execute(Object preference) {
        SubioPlatform platform = SubioPlatform.getInstance();
        // Series
        ISeries series = platform.getSeriesManager().getSelectedElement();
        // Without a series nothing is built or shown, only a message.
        if(series==null) {
            JOptionPane.showMessageDialog(platform.getMainFrame(),
                "No Series is loaded.",
                TITLE,
                JOptionPane.INFORMATION_MESSAGE);
            return;

        }
        if(frame==null) buildFrame();

        // The selection is re-read on every execute; a missing list or dataset leaves its field
        // blank, and Run then refuses to start.
        measurementList = series.getSelectedMeasurementList();
        if(measurementList==null) {
            measurementListField.setText("");
        } else {
            measurementListField.setText(measurementList.getName());
        }

        dataset = series.getSelectedDataset();
        if(dataset==null) {
            datasetField.setText("");
        } else {
            datasetField.setText(dataset.getName());
        }
        // Clears whatever the previous run left in the bar and the status line.
        progressBar.setValue(0);
        statusLabel.setText("");

        frame.pack();
        // A null argument centres the window on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    // functional methods
    @Override
    public Component getComponent() {
        // No embedded component; the plugin uses its own frame instead.
        return null;
    }

    @Override
    public String getLabel() {
        return TITLE;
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
        return "Overviewing groups of genes with similar patterns.";
    }

    @Override
    public String getTutorialUrl() {
        return "https://docs.example/info_technical/166/tree-clustering";
    }

    @Override
    public String getID() {
        // The fully qualified class name serves as the ID.
        return getClass().getName();
    }

    /**
     * Shared with RunClusteringListener and ClusteringWorker.
     */
    static  final   Logger  LOGGER = Logger.getLogger(TreeClusteringPlugin.class.getName());
    private static final String TITLE = "Tree Clustering";
    /**
     * Null before the first execute and after dispose().
     */
    JFrame                        frame;
    JComboBox                     similarityCombo;
    JButton                     runButton;
    private JButton             cancel ;
    /**
     * The list and dataset chosen for the next run; null when none is selected or after dispose().
     */
    IMeasurementList            measurementList;
    IDataset                    dataset;
    private static  final String PEARSON_CORRELATION = "Pearson Correlation";
    private static  final String SPEARMAN_CORRELATION = "Spearman Correlation";
    private static  final String UNCENTERED_CORRELATION = "Uncentered Correlation";
    private static  final String EUCLIDEAN = "Euclidean";
    JTextField measurementListField;
    JTextField datasetField;
    JProgressBar progressBar;
    /**
     * Written by the worker's background task and read by the Cancel button on the event thread,
     * hence volatile.
     */
    volatile    boolean running=false;
    /**
     * The most recently started worker, kept so that Cancel and dispose() can cancel it.
     */
    ClusteringWorker worker;
    JLabel                      statusLabel;
}
