/*
 * Shows one principal-component profile: a threshold area with name, axis, lower and upper fields,
 * plot and a selection ratio sits above a sortable coefficient table. setProfile builds sorted
 * plot points, derives default thresholds from them, fills the table and repaints. Each threshold
 * setter fires a property change, and the listener on it rebuilds selectedIDSet from the points
 * outside the thresholds and updates the ratio label. The plot, axis, renderers and actions get
 * this panel and read its package-level fields. clear() empties the points and the table.
 */
package jp.elvera.basicplugins.pca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import jp.elvera.framework.model.IProfile;
import jp.elvera.framework.model.IProfileCoefficient;
import jp.elvera.framework.ui.DefaultTable;
import jp.elvera.framework.ui.FloatDocument;
import jp.elvera.framework.ui.text.FloatFormat;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Panel to display the results of PCA
 */
public class PcaResultPanel extends JPanel {

    /**
     * Header order must match the data indices filled in updateTable: ID at 0, coefficient at 1.
     */
    private static final String[] COLUMN_NAMES = {
        "Measurement ID", //$NON-NLS-1$
        "Coefficient" //$NON-NLS-1$
    };
    /**
     * Must equal the column CoefficientTableModel reports as Float, so the descending sort is
     * numeric.
     */
    private static final int COEFFICIENT_COLUMN = 1;
    /**
     * The same names are used to fire the changes and to register the selection listener.
     */
    private static final String UPPER_THRESHOLD_PROPERTY = "upperThreshold"; //$NON-NLS-1$
    private static final String LOWER_THRESHOLD_PROPERTY = "lowerThreshold"; //$NON-NLS-1$
    /**
     * Width in pixels given to the axis panel; its height stays the preferred one.
     */
    private static final int PANEL_WIDTH = 40;
    /** format of ratio */
    static final FloatFormat FORMAT = new FloatFormat();
    /** Maximum limit of samples for quartile evaluation */
    private static final int QUARTILE_SAMPLE_LIMIT = 100;
    /** Rank of the default max/min border. */
    private static final int TOP_RANK_COUNT = 50;

    private JTable table;
    private IProfile profile;
    /**
     * Points sorted by PlotPointComparator; updateThresholds picks the borders by index from this
     * order. The array is null after clear().
     */
    PlotPoint[] plotData;

    /**
     * Only setMaxAxisValue assigns it; ThresholdAxisPanel prints it at the top and its negation at
     * the bottom of the axis, and it reads 0 until set.
     */
    float maxAxisValue;

    /** Maximum threshold */
    float upperThreshold;
    /** Minimum threshold */
    float lowerThreshold;

    JTextField lowerThresholdField;
    JTextField upperThresholdField;
    JLabel ratioLabel;
    JPanel thresholdPanel;

    /**
     * IDs of the points at or beyond a threshold, rebuilt from scratch on each threshold change.
     */
    final Set<String> selectedIDSet = new HashSet<>();

    final PcaPlugin pca;
    private JLabel profileNameLabel;


    /**
     * Constructor
     */
    PcaResultPanel(PcaPlugin pca) {
        this.pca = pca;
        buildUi();
    }

    /**
     * Set the profile to display the loading factor table.
     *
     * @param profile
     */
    public void setProfile(IProfile profile) {
        // The order matters: updateThresholds reads plotData, and its property changes recompute
        // the selection from the new points before the table is filled. The profile must not be
        // null, since its name is read first.
        this.profile = profile;
        profileNameLabel.setText(profile.getName());
        buildPlotData();
        updateThresholds();
        updateTable();
        repaintPanel();
    }

    /**
     * Set the maximum loading factor.
     *
     * @param max
     */
    public void setMaxAxisValue(float max) {
        // Zero or a negative value throws and leaves the previous maximum in place.
        if (max <= 0) {
            throw new IllegalArgumentException("maxAxisValue must be greater than 0."); //$NON-NLS-1$
        }
        this.maxAxisValue = max;
    }

    /**
     * Reset the table
     */
    public void clear() {
        // Thresholds, selectedIDSet and the ratio label keep their values; a later threshold
        // change then selects nothing because plotData is null.
        profile = null;
        plotData = null;
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        tableModel.setRowCount(0);
    }

    void setUpperThreshold(float value) {
        float oldValue = upperThreshold;
        upperThreshold = value;
        // No event fires when the value is unchanged, so the selection is not recomputed; by
        // Float.equals, two NaN values count as the same.
        firePropertyChange(UPPER_THRESHOLD_PROPERTY, oldValue, value);
    }

    private float getUpperThreshold() {
        return upperThreshold;
    }


    final void setLowerThreshold(float value) {
        float oldValue = lowerThreshold;
        lowerThreshold = value;
        firePropertyChange(LOWER_THRESHOLD_PROPERTY, oldValue, value);
    }


    private float getLowerThreshold() {
        return lowerThreshold;
    }

    private void buildUi() {
        setLayout(new BorderLayout());

        // The threshold area goes on top and the table below, with the divider 180 pixels down.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setLeftComponent(createThresholdPanel());
        splitPane.setRightComponent(createTablePanel());
        splitPane.setDividerLocation(180);
        splitPane.setDividerSize(2);
        splitPane.setBackground(new Color(180, 180, 180));
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        add(splitPane);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        add(bottomPanel, BorderLayout.SOUTH);
        // The glue comes first, so the three buttons are pushed to the right edge.
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.add(new JButton(new PreviewAction(this)));
        bottomPanel.add(new JButton(new SaveListAction(this)));
        bottomPanel.add(new JButton(new OverviewAction(this)));

        // Listeners are added last because they reference the fields created above.
        addSelectionListeners();
        addFieldListeners();
    }

    private void updateTable() {
        // One row per profile entry, in the profile's iteration order; the row sorter then decides
        // the displayed order.
        Object[][] data = new Object[profile.size()][2];
        int i = 0;
        for (Map.Entry<String, IProfileCoefficient> entry : profile.entrySet()) {
            data[i][0] = entry.getKey();
            data[i][1] = entry.getValue().getCoefficient();
            i++;
        }

        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        tableModel.setDataVector(data, COLUMN_NAMES);

        // setDataVector replaces the structure, and the auto-created sorter is replaced with it,
        // so the sort keys have to be set afterwards.
        RowSorter<?> sorter = table.getRowSorter();
        sorter.setSortKeys(Collections.singletonList(new SortKey(COEFFICIENT_COLUMN, SortOrder.DESCENDING)));
    }


    /**
     * Re-displays panel.
     */
    private void repaintPanel() {
        repaint();
    }

    /**
     * Create Data for plot.
     */
    private void buildPlotData() {
        plotData = new PlotPoint[profile.size()];
        int i = 0;
        for (Entry<String, IProfileCoefficient> entry : profile.entrySet()) {
            plotData[i++] = new PlotPoint(entry.getKey(), entry.getValue()
                    .getCoefficient());
        }
        Arrays.sort(plotData, new PlotPointComparator());
    }

    private void updateThresholds() {
        if (plotData.length <= QUARTILE_SAMPLE_LIMIT) {
            // For 100 points or fewer the borders sit at the quartiles, with quartileIndex = n/4.
            // For example, n=20 gives index 5 as the lower border and index 15 as the upper. Below
            // 4 points quartileIndex is 0 and the upper border is the largest point. An empty
            // profile fails at index 0.
            int quartileIndex = plotData.length / 4;
            setLowerThreshold(plotData[quartileIndex].getCoefficient());
            setUpperThreshold(plotData[plotData.length - Math.max(quartileIndex, 1)].getCoefficient());
        } else {
            setLowerThreshold(plotData[TOP_RANK_COUNT - 1].getCoefficient());
            setUpperThreshold(plotData[plotData.length - TOP_RANK_COUNT].getCoefficient());
        }
        // The fields show four decimals, but the thresholds keep the full float until the user
        // edits a field.
        upperThresholdField.setText(String.format("%.4f", getUpperThreshold()));
        lowerThresholdField.setText(String.format("%.4f", getLowerThreshold()));
    }

    /**
     * Adds listeners for text fields.
     */
    private void addFieldListeners() {
        // Enter commits the typed value; the field's focus listener is added separately.
        upperThresholdField.addActionListener(
                e -> setUpperThreshold(parseField(upperThresholdField)));
        upperThresholdField.addFocusListener(new UpperThresholdFocusListener(this));

        lowerThresholdField.addActionListener(
                e -> setLowerThreshold(parseField(lowerThresholdField)));
        lowerThresholdField.addFocusListener(new LowerThresholdFocusListener(this));
    }

    /**
     * Converts contents of field to float number
     *
     * @return converted float
     */
    float parseField(JTextField field) {
        // Text that is empty or not a number gives NaN, which isOutsideThresholds treats as no
        // border on that side.
        return NumberUtils.toFloat(field.getText(), Float.NaN);
    }

    /**
     * Add listeners that update the selection when a threshold changes.
     */
    private void addSelectionListeners() {
        // One listener serves both properties, so a change to either border recomputes the whole
        // selection.
        PropertyChangeListener listener = e -> updateSelection();
        addPropertyChangeListener(LOWER_THRESHOLD_PROPERTY, listener);
        addPropertyChangeListener(UPPER_THRESHOLD_PROPERTY, listener);
    }

    private void updateSelection() {
        selectedIDSet.clear();
        // After clear() there are no points, so a threshold set then selects nothing.
        if (plotData == null) {
            return;
        }
        for (PlotPoint p : plotData) {
            if (isOutsideThresholds(p.getCoefficient())) {
                selectedIDSet.add(p.getMeasurementId());
            }
        }
        // Shows the selected count over the total number of points.
        ratioLabel.setText(String.format("%s/%s", FORMAT.format(selectedIDSet.size()),
                        FORMAT.format(plotData.length)));
        repaintPanel();
    }

    /**
     * Checks if value is out of range.
     *
     * @param value  to check
     * @return  true if out of range or false
     */
    private boolean isOutsideThresholds(float value) {
        // Both borders are inclusive, and a NaN border is ignored. With lower -0.1 and upper 0.2,
        // the values -0.1 and 0.2 are selected and 0.05 is not; with both NaN, nothing is.
        if (Float.isNaN(lowerThreshold)) {
            return Float.isNaN(upperThreshold) ? false : (value >= upperThreshold);
        } else {
            return Float.isNaN(upperThreshold) ? value <= lowerThreshold
                    : (value <= lowerThreshold || value >= upperThreshold);
        }
    }


    /**
     * Creates a threshold panel to be arranged in the upper half of the result panel.
     *
     * @return threshold panel
     */
    private JPanel createThresholdPanel() {
        JPanel bigPanel = new JPanel();
        bigPanel.setLayout(new BorderLayout());
        bigPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 10, 5));

        profileNameLabel = new JLabel();
        profileNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        profileNameLabel.setFont(profileNameLabel.getFont().deriveFont(Font.BOLD));
        profileNameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        bigPanel.add(profileNameLabel, BorderLayout.NORTH);

        JPanel axisPanel = new ThresholdAxisPanel(this);
        bigPanel.add(axisPanel, BorderLayout.WEST);
        // Fixes the axis strip to PANEL_WIDTH while keeping its preferred height.
        axisPanel.setPreferredSize(new Dimension(PANEL_WIDTH, axisPanel.getPreferredSize().height));

        JPanel labelAndFieldPanel = new JPanel();
        labelAndFieldPanel.setLayout(new BorderLayout());
        bigPanel.add(labelAndFieldPanel, BorderLayout.CENTER);

        // Kept as a field because ThresholdAxisPanel uses its height to place the top axis label.
        thresholdPanel = new JPanel();
        thresholdPanel.setLayout(new BoxLayout(thresholdPanel, BoxLayout.X_AXIS));
        labelAndFieldPanel.add(thresholdPanel, BorderLayout.NORTH);
        JLabel l = new JLabel("Min to "); //$NON-NLS-1$
        thresholdPanel.add(l);
        lowerThresholdField = new JTextField("", 5);
        lowerThresholdField.setMaximumSize(new Dimension(30, lowerThresholdField.getPreferredSize().height));
        lowerThresholdField.setDocument(new FloatDocument());
        lowerThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        thresholdPanel.add(lowerThresholdField);
        thresholdPanel.add(Box.createHorizontalGlue());
        upperThresholdField = new JTextField("", 5);
        upperThresholdField.setMaximumSize(new Dimension(30, upperThresholdField.getPreferredSize().height));
        upperThresholdField.setDocument(new FloatDocument());
        upperThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        thresholdPanel.add(upperThresholdField);
        l = new JLabel(" to Max"); //$NON-NLS-1$
        thresholdPanel.add(l);

        PlotPanel plotPanel = new PlotPanel(this);
        labelAndFieldPanel.add(plotPanel, BorderLayout.CENTER);

        JPanel statusPanel = new JPanel();
        labelAndFieldPanel.add(statusPanel, BorderLayout.SOUTH);
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        statusPanel.add(Box.createHorizontalGlue());

        // Shows "0/0" until the first selection update sets the real counts.
        ratioLabel = new JLabel("0/0");
        statusPanel.add(ratioLabel);

        return bigPanel;
    }


    /**
     * Creates a table of loading factor.
     *
     * @return table panel
     */
    private JPanel createTablePanel() {
        DefaultTableModel model = new CoefficientTableModel(this);
        table = new DefaultTable(model);
        // Required: updateTable calls getRowSorter and sets sort keys on it, which needs a sorter
        // to exist.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        // The same renderer class is registered for both column classes, so ID cells and Float
        // coefficient cells both go through it.
        table.setDefaultRenderer(Object.class, new HighlightCellRenderer(this));
        table.setDefaultRenderer(Float.class, new HighlightCellRenderer(this));

        JScrollPane scrollPane = new JScrollPane(table);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(scrollPane);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
        return panel;
    }

}
