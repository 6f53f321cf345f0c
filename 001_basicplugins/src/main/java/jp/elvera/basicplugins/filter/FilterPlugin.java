/*
 * Builds and runs the filter window, which has a settings panel, a histogram table and Run,
 * Preview, Extract, Filter Out and Cancel buttons. execute binds the settings to the selected
 * series' measurement list and dataset, subscribes to its measurement selection and shows the
 * window. Run and Preview start a ComputeSelectionWorker that replaces selection and the counts,
 * while Extract and Filter Out copy the passed or failed measurements into a new list. The helper
 * classes reach the package-private fields directly, and dispose undoes execute: it cancels the
 * worker, unsubscribes, clears the state and hides the frame for reuse.
 */
package jp.elvera.basicplugins.filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import jp.elvera.basicplugins.BasicPluginsLoader;
import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.event.MeasurementSelectionListener;
import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.filter.histogram.HistogramData;
import jp.elvera.framework.filter.histogram.HistogramRenderer;
import jp.elvera.framework.filter.histogram.Scale;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.preference.IPreference;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.plugins.common.PluginConfigWrapper;

import org.apache.commons.lang3.math.NumberUtils;

public class FilterPlugin implements IActionPlugin {

    /**
     * Also used by ComputeSelectionWorker to log how a run ended.
     */
    final static Logger logger = Logger.getLogger(FilterPlugin.class.getName());
    private final static String TITLE = "Filter";
    private static final String SHOW_HISTOGRAM_KEY = "filter.showHistogram";

    JFrame frame;
    private JTable table;
    private JLabel keptLabel;
    private JLabel removedLabel;
    /**
     * Settings read by the classifier, the histogram model, the settings panel and describeFilter.
     */
    FilterSettings filterModel;
    /**
     * Replaced by each completed worker run; the actions read it at click time, so they see the
     * latest result.
     */
    MeasurementClassifier selection;
    HistogramModel histogram;
    /**
     * The worker started last, kept so that dispose can cancel it.
     */
    ComputeSelectionWorker worker;

    private MeasurementSelectionListener selectionListener;
    /** The selection model that selectionListener was added to. */
    private MeasurementSelectionModel selectionListenerModel;
    private JLabel histogramTitle;
    JPanel histogramPanel;

    /**
     * Zoom factors shared by the zoom buttons and the renderers that updateControls installs.
     */
    final HistogramAxis zoom = new HistogramAxis();
    private JButton zoomInVerticalBtn;
    private JButton zoomInBtn;
    private JButton zoomResetBtn;

    /**
     * Table column indexes, used both when the rows are filled and when renderers are installed.
     */
    private final static int COLUMN_NAME = 0;
    private final static int COLUMN_HISTOGRAM = 1;

    /**
     * The whole window is built here, but it is only shown by execute.
     */
    public FilterPlugin() {
        buildUi();
    }

    private void buildUi() {
        PluginConfigWrapper config = new PluginConfigWrapper(BasicPluginsLoader.SETTINGS_FILE);
        // Defaults to showing the histogram when the settings file has no value for the key.
        final boolean showHistogram = config.getBoolean(SHOW_HISTOGRAM_KEY, true);
        filterModel = new FilterSettings();
        selection = new MeasurementClassifier(filterModel);
        histogram = new HistogramModel(filterModel);
        // A hidden histogram is not recomputed; HistogramToggleListener reverses this when the box
        // is ticked.
        histogram.setUpdatesSuspended(!showHistogram);

        frame = new JFrame();
        frame.setIconImage(DisplayUtil.getIcon().getImage());
        frame.setTitle(TITLE);
        frame.setAlwaysOnTop(true);

        Container cp = frame.getContentPane();
        ((JComponent)cp).setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
        cp.setLayout(new BorderLayout());

        // filter settings
        JPanel northPane = new FilterPanel(filterModel);
        cp.add(northPane, BorderLayout.NORTH);

        // histogram
        JPanel mainPane = new JPanel(new BorderLayout());
        cp.add(mainPane, BorderLayout.CENTER);
        mainPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        JPanel histogramToolbar = new JPanel();
        histogramToolbar.setLayout(new BoxLayout(histogramToolbar, BoxLayout.X_AXIS));
        mainPane.add(histogramToolbar, BorderLayout.NORTH);
        {
            JCheckBox b = new JCheckBox("Show Histogram", showHistogram);
            b.addItemListener(new HistogramToggleListener(this));
            histogramToolbar.add(b);
            histogramToolbar.add(Box.createHorizontalGlue());
        }

        histogramPanel = new JPanel() {
            // Fixes only the height at 200 pixels; the width stays whatever the layout currently
            // prefers, so the title row with the zoom buttons fits.
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 200);
            }
        };
        // The saved choice decides both the initial visibility and the initial tick state of the
        // check box.
        histogramPanel.setVisible(showHistogram);
        mainPane.add(histogramPanel, BorderLayout.CENTER);
        {
            histogramPanel.setLayout(new BorderLayout());
            histogramPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            JPanel topPane = new JPanel();
            topPane.setLayout(new BoxLayout(topPane, BoxLayout.X_AXIS));
            topPane.add(new JLabel("Histogram: "));
            histogramTitle = new JLabel();
            topPane.add(histogramTitle);
            topPane.add(new JLabel("   Black: Preview selection"));
            topPane.add(Box.createHorizontalStrut(25));

            ButtonGroup g = new ButtonGroup();
            histogramPanel.add(topPane, BorderLayout.NORTH);
            JRadioButton linear = new JRadioButton("Linear");
            JRadioButton log10 = new JRadioButton("Log10");
            topPane.add(new JLabel("Scale: "));
            topPane.add(linear);
            topPane.add(log10);
            topPane.add(Box.createHorizontalGlue());
            // The zoom buttons start disabled; updateControls enables them once histograms exist.
            zoomInVerticalBtn = createZoomButton("subio.zoomInVerticalIcon", "subio.zoomInVerticalDisabledIcon", "Zoom In Vertical", zoom::zoomInY);
            zoomInBtn = createZoomButton("subio.zoomInIcon", "subio.zoomInDisabledIcon", "Zoom In Horizontal", zoom::zoomInX);
            zoomResetBtn = createZoomButton("subio.zoomOutIcon", "subio.zoomOutDisabledIcon", "Reset Zoom", zoom::resetZoom);
            topPane.add(zoomInVerticalBtn);
            topPane.add(zoomInBtn);
            topPane.add(zoomResetBtn);
            // Any scale other than LINEAR selects the Log10 button.
            if (filterModel.getScale() == Scale.LINEAR) {
                linear.setSelected(true);
            } else {
                log10.setSelected(true);
            }
            g.add(linear);
            g.add(log10);
            // One listener serves both radio buttons and reads which one is selected after the
            // click.
            ActionListener listener = e -> {
                if (linear.isSelected()) {
                    filterModel.setScale(Scale.LINEAR);
                } else {
                    filterModel.setScale(Scale.LOG10);
                }
            };
            linear.addActionListener(listener);
            log10.addActionListener(listener);

            // Read-only model, so histogram cells can't be edited; rows are filled by the
            // histogram listener.
            table = new JTable(new ReadOnlyTableModel(this));
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            table.setRowHeight(30);
            table.setCellEditor(null);

            JScrollPane scroll = new JScrollPane(table);
            histogramPanel.add(scroll, BorderLayout.CENTER);
        }

        // buttons
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
        cp.add(buttons, BorderLayout.SOUTH);
        JButton runBtn;
        JButton previewKeptBtn;
        JButton extractBtn;
        JButton previewRemovedBtn;
        JButton filterOutBtn;
        JButton cancelBtn;
        {
            JPanel panel = new JPanel();
            buttons.add(panel);
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            panel.add(Box.createGlue());
            panel.add(Box.createRigidArea(new Dimension(10, 10)));
            // Each action button holds its own reference to this plugin and reads the shared
            // fields when clicked.
            runBtn = new JButton(new RunAction(this));
            panel.add(runBtn);
        }
        {
            JPanel h = new JPanel();
            buttons.add(h);
            h.setLayout(new BoxLayout(h, BoxLayout.X_AXIS));
            h.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            h.add(Box.createGlue());
            // updateCounts later writes kept/total here, and clearCounts blanks it on every open.
            keptLabel = new JLabel("0/0");
            h.add(keptLabel);
            h.add(Box.createRigidArea(new Dimension(10, 10)));
            previewKeptBtn = new JButton(new PreviewKeptAction(this));
            h.add(previewKeptBtn);
            extractBtn = new JButton(new ExtractAction(this));
            h.add(extractBtn);
        }
        {
            JPanel h = new JPanel();
            buttons.add(h);
            h.setLayout(new BoxLayout(h, BoxLayout.X_AXIS));
            h.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            h.add(Box.createGlue());
            removedLabel = new JLabel("0/0");
            h.add(removedLabel);
            h.add(Box.createRigidArea(new Dimension(10, 10)));
            previewRemovedBtn = new JButton(new PreviewRemovedAction(this));
            h.add(previewRemovedBtn);
            h.add(previewRemovedBtn);
            filterOutBtn = new JButton(new FilterOutAction(this));
            h.add(filterOutBtn);
        }
        {
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            buttons.add(panel);
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(FrameworkComponentUtilities.createOpenTutorialLink(getTutorialUrl()));
            panel.add(Box.createHorizontalGlue());
            cancelBtn = new JButton("Cancel");
            panel.add(cancelBtn);
            // Cancel runs the same teardown as closing the window.
            cancelBtn.addActionListener(e -> dispose());
        }

        // give all buttons the width of the widest one
        JButton[] btns = {
            runBtn,
            previewKeptBtn,
            extractBtn,
            previewRemovedBtn,
            filterOutBtn,
            cancelBtn
        };
        // Gives every button the largest preferred width and keeps each button's own height;
        // widths 60, 80 and 95 all become 95. This needs all six buttons to exist with their final
        // labels.
        int w = 0;
        for (JButton btn : btns) {
            w = Math.max(w, btn.getPreferredSize().width);
        }
        for (JButton btn : btns) {
            btn.setPreferredSize(new Dimension(w, btn.getPreferredSize().height));
        }

        addListeners();
    }

    private void addListeners() {
        frame.addWindowListener(new FilterWindowListener(this));
        // Runs each time the histograms reload: it rebuilds every row and hooks each HistogramData
        // to repaint only its own cell. The title is set inside the loop, so it changes only when
        // there is at least one histogram.
        histogram.addListener(() -> {
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            List<HistogramData> h = this.histogram.getHistograms();
            Object[][] data = new Object[h.size()][2];
            int i = 0;
            for (HistogramData e : h) {
                data[i][COLUMN_NAME] = e.getName();
                data[i][COLUMN_HISTOGRAM] = e;
                // A final copy of the row index is needed because the repaint lambda outlives the
                // loop variable.
                final int index = i;
                e.addHistogramDataListener(() -> {
                    table.repaint(table.getCellRect(index, COLUMN_HISTOGRAM, false));
                });
                histogramTitle.setText(this.histogram.getTitle());
                i++;
            }
            // Measurement signals label the first column by measurement value, and others by
            // sample group; the name renderer gets the opposite flag.
            boolean b = filterModel.getSignal().isMeasurement();
            model.setDataVector(data, new String[] {
                b ? "Measurement Value" : "Sample Group",
                "Histogram"
            });

            // setDataVector rebuilds the columns, dropping earlier renderers, so both columns get
            // their renderers again here and in updateControls.
            table.getColumnModel().getColumn(COLUMN_NAME).setCellRenderer(new SampleGroupCellRenderer(!b));
            // Each reload starts unzoomed.
            zoom.resetZoom();
            updateControls();
        });
    }

    /**
     * A zoom button, enabled by updateControls; each click zooms, then installs the renderers again.
     */
    private JButton createZoomButton(String icon, String disabledIcon, String title, Runnable click) {
        JButton b = new JButton(UIManager.getIcon(icon));
        b.setDisabledIcon(UIManager.getIcon(disabledIcon));
        b.setToolTipText(title);
        b.getAccessibleContext().setAccessibleName(title);
        b.setEnabled(false);
        b.addActionListener(e -> {
            // The zoom changes first, so updateControls builds the renderers with the new factors.
            click.run();
            updateControls();
        });
        return b;
    }

    /**
     * Zooms up to 64 times per axis; the renderers take the zoom when built, so they are built
     * again. The header is given the current min, max and scale so its axis matches the bars.
     */
    private void updateControls() {
        // Without histograms every zoom button stays disabled.
        boolean b = !this.histogram.getHistograms().isEmpty();
        zoomInVerticalBtn.setEnabled(b && zoom.getZoomY() < 64.0);
        zoomInBtn.setEnabled(b && zoom.getZoomX() < 64.0);
        // Reset is enabled when either axis is zoomed: zoomX 1.0 with zoomY 2.0 enables it.
        zoomResetBtn.setEnabled(b && (zoom.getZoomX() > 1.0 || zoom.getZoomY() > 1.0));
        TableColumn c = table.getColumnModel().getColumn(COLUMN_HISTOGRAM);
        c.setCellRenderer(new HistogramRenderer(zoom.getZoomX(), zoom.getZoomY()));
        c.setHeaderRenderer(zoom.createAxisRenderer(table.getTableHeader().getDefaultRenderer(), this.histogram.getMin(), this.histogram.getMax(), this.filterModel.getScale()));
        // Both the body and the header are repainted because both of their renderers were just
        // replaced.
        table.repaint();
        table.getTableHeader().repaint();
    }

    /**
     * Called by the worker on the event thread after a result is installed. With no measurement
     * list the total is 0; with 120 passed and 30 failed in a list of 150, the labels read 120/150
     * and 30/150.
     */
    final void updateCounts() {
        int n = 0;
        IMeasurementList l = this.filterModel.getMeasurementList();
        if (l != null) {
            n = l.size();
        }
        int keptCount = this.selection.getPassedIds().size();
        int removedCount = this.selection.getFailedIds().size();

        String p = String.format("%d/%d", keptCount, n);
        String q = String.format("%d/%d", removedCount, n);

        keptLabel.setText(p);
        removedLabel.setText(q);
    }

    /**
     * Looks up the currently selected series each time, so it may differ from the model the
     * listener was added to; null when no series is selected.
     */
    final MeasurementSelectionModel getSelectionModel() {
        ISeries s = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
        if (s != null) {
            return s.getMeasurementSelectionModel();
        }
        return null;
    }

    /**
     * Blank until the next run, so counts from a previously bound list are not shown.
     */
    private void clearCounts() {
        this.keptLabel.setText("");
        this.removedLabel.setText("");
    }

    @Override
    public void dispose() {
        if (this.worker != null) {
            // cancel(true) may interrupt the classification; done still runs, leaves the selection
            // alone and hides the interceptor.
            this.worker.cancel(true);
            this.worker = null;
        }
        if (this.selectionListener != null) {
            // The listener is removed from the model it was added to, even if another series is
            // selected now.
            if (this.selectionListenerModel != null) {
                this.selectionListenerModel.removeMeasurementSelectionListener(this.selectionListener);
            }
            this.selectionListener = null;
        }
        // Clearing the selection state means a later execute starts without results from this
        // session.
        this.filterModel.clearSelection();
        this.selection.clear();
        // The frame is hidden, not disposed, so the next execute shows the same window.
        this.frame.setVisible(false);
    }

    @Override
    public void execute(Object arguments) {
        SubioPlatform subio = SubioPlatform.getInstance();
        ISeries s = subio.getSeriesManager().getSelectedElement();
        // Without a series nothing is bound and the window stays hidden.
        if (s == null) {
            JOptionPane.showMessageDialog(
                subio.getMainFrame(),
                "No Series is loaded.",
                TITLE,
                JOptionPane.INFORMATION_MESSAGE
            );
            return;
        }
        // The list and dataset are bound before the listener is set up, so the filter and the
        // actions refer to the current series.
        this.filterModel.setMeasurementList(s.getSelectedMeasurementList());
        this.filterModel.setSeriesElement(s.getSelectedDataset());
        // A fresh listener is created on each open; the one of a window still open is removed
        // first, and dispose removes the last one and clears the field.
        if (this.selectionListener != null && this.selectionListenerModel != null) {
            this.selectionListenerModel.removeMeasurementSelectionListener(this.selectionListener);
        }
        this.selectionListener = new SelectionSyncListener(this);
        MeasurementSelectionModel m = this.getSelectionModel();
        this.selectionListenerModel = m;
        if (m != null) {
            m.addMeasurementSelectionListener(this.selectionListener);
            // The histogram starts with the series' current selection instead of waiting for the
            // next change event.
            this.histogram.setSelectedIds(m.getSelection());
        }

        clearCounts();

        this.frame.pack();
        // A null argument centers the window on the screen.
        this.frame.setLocationRelativeTo(null);
        this.frame.setVisible(true);
    }

    @Override
    public Component getComponent() {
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
        return "Filtering out unreliable measurements for quality control.";
    }

    @Override
    public String getTutorialUrl() {
        return "https://www.vendor.example/info_technical/161/filtering";
    }

    @Override
    public String getID() {
        // The ID is the fully qualified class name.
        return getClass().getName();
    }

    final String describeFilter(String actionName) {
        StringJoiner buf = new StringJoiner(" ");
        buf.add(actionName).add("if");

        if (filterModel.isOperateSamplesSelected()) {
            Statistic stat = filterModel.getSampleOperator();
            switch (stat) {
                case MEAN:
                case MEDIAN:
                    // MEAN and MEDIAN are lowercased, the other statistics are written as they
                    // are, and any other value adds no word.
                    buf.add(stat.toString().toLowerCase());
                    break;
                case STANDARD_DEVIATION:
                case COEFFICIENT_OF_VARIANCE:
                case SKEWNESS:
                    buf.add(stat.toString());
                    break;
                default:
                    break;
            }
        } else {
            buf.add(DisplayUtil.trimFloat(filterModel.getPassingSamplePercentage()))
                .add("%");
        }
        buf.add("of")
            .add(filterModel.getSignal().toString().replace(" ", "") + "s");

        Sign sign = filterModel.getSign();
        String v1 = filterModel.getCutoff1();
        boolean number = filterModel.getSignal().isNumerical();
        // Numeric cutoffs are reformatted only when they parse; text that doesn't parse is kept as
        // typed.
        if (number && NumberUtils.isParsable(v1)) {
            v1 = DisplayUtil.trimFloat(Float.parseFloat(v1));
        }
        String v2 = filterModel.getCutoff2();
        if (number && NumberUtils.isParsable(v2)) {
            v2 = DisplayUtil.trimFloat(Float.parseFloat(v2));
        }
        switch (sign) {
            case LESS:
            case GREATER:
            case EQUAL:
                buf.add(sign.toString() + v1);
                break;
            case NOT_EQUAL:
                // NOT_EQUAL is spelled "!=" here instead of using the sign's own text.
                buf.add("!=" + v1);
                break;
            case IN_RANGE:
                buf.add(new StringJoiner("..", "in(", ")")
                    .add(v1).add(v2).toString());
                break;
            case OUT_OF_RANGE:
                buf.add(new StringJoiner("..", "out(", ")")
                    .add(v1).add(v2).toString());
                break;
            default:
                break;
        }
        if (filterModel.isDataset()) {
            // When isDataset is false, the series element is taken to be a sample group.
            IDataset dataset = (IDataset)filterModel.getSeriesElement();
            buf.add(new StringJoiner("", "@", "")
                    .add(Integer.toString(filterModel.getPassingSampleGroupCount()))
                    .add("/")
                    .add(Integer.toString(dataset.getSampleGroups().length)).toString())
                .add("in")
                .add(new StringJoiner("", "[", "]").add(dataset.getName()).toString());
        } else {
            ISampleGroup group = (ISampleGroup)filterModel.getSeriesElement();
            buf.add(new StringJoiner("", "@[", "]").
                    add(group.getName()).toString());
        }

        return buf.toString();
    }

}
