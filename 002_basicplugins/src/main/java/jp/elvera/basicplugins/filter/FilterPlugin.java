/*
 * Builds and drives the filter window. initialize assembles the rule panel, the histogram table
 * with its scale and zoom controls, and the run, preview, export and cancel buttons, all sharing
 * the FilterPanelModel, MeasurementFilter and HistogramModel created first. execute loads the
 * selected series' measurement list and dataset into the model, attaches a selection listener and
 * shows the frame. dispose cancels a running preview, detaches that listener, resets the rule and
 * results, and hides the frame for reuse. Histogram changes rebuild the table rows and reset zoom,
 * and describe turns the current rule into text for the export dialogs.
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
import jp.elvera.basicplugins.PluginResources;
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

/**
 * {@link IActionPlugin} implementation for filtration.
 * 1. Execute the plugin to start filtration.
 * 2. Set filtration rules.
 *    You can check the effect of the rules with the Preview buttons.
 *    The matched measurements will be shown in black in the histograms
 *    and will be selected.
 * 3. After configuration, Extract or Filter out can be chosen.
 *    Both save the resulting measurements to a new measurement list.
 * @see FilterPanel detail of filtration rules.
 */
public class FilterPlugin implements IActionPlugin {
  static final Logger LOGGER = Logger.getLogger(FilterPlugin.class.getName());
  private static final String TITLE = "Filter";

  /**
   * Preference property key of whether show the histogram on opening.
   */
  private static final String SHOW_HISTOGRAM_PREF = "filter.showHistogram";

  /** Main frame */
  JFrame frame;
  /** Histogram table */
  private JTable table;
  /** Preview count label for include */
  private JLabel selectedCountLabel;
  /** Preview count label for exclude */
  private JLabel excludedCountLabel;
  /** Filtration rule model */
  FilterPanelModel model;
  /** Selected measurement filter */
  MeasurementFilter selection;
  /** Histograms for selected measurement list */
  HistogramModel histogramList;
  /** Preview task instance. */
  StatisticsWorker previewTask;
  /** Measurement selection listener attached to MeasurementSelectionModel while active */
  private MeasurementSelectionListener selectionListener;
  /** The selection model that selectionListener was added to */
  private MeasurementSelectionModel selectionListenerModel;
  private JLabel histogramLabel;
  /** Histogram area */
  JPanel histogramPanel;

  /**
   * One zoom state is shared by the three zoom buttons, the histogram cell renderer and the header
   * axis renderer; updateControls rebuilds both renderers from it after every change.
   */
  private final HistogramAxis zoom = new HistogramAxis();
  private JButton zoomInVerticalButton;
  private JButton zoomInButton;
  private JButton zoomResetButton;

  /** Column index for sample group/measurement name */
  private static final int COLUMN_NAME = 0;
  /** Column index histogram */
  private static final int COLUMN_HISTOGRAM = 1;

  /**
   * The whole window is built eagerly, so the frame and its listeners exist before execute is
   * first called.
   */
  public FilterPlugin() {
    initialize();
  }

  private void initialize() {
    final PluginConfigWrapper config = new PluginConfigWrapper(BasicPluginsLoader.instance);
    // The histogram preference defaults to shown when it has never been stored.
    final boolean showHistogram = config.getBoolean(SHOW_HISTOGRAM_PREF, true);
    // The model is created first because the filter, the histogram model and the rule panel are
    // all constructed around it.
    model = new FilterPanelModel();
    selection = new MeasurementFilter(model);
    histogramList = new HistogramModel(model);
    // When the preference hides histograms, the histogram model starts suspended, matching the
    // hidden panel set up below.
    histogramList.setSuspended(!showHistogram);
    frame = new JFrame();
    frame.setIconImage(PluginResources.getIcon().getImage());
    frame.setTitle(TITLE);
    frame.setAlwaysOnTop(true);
    final Container main = frame.getContentPane();
    ((JComponent) main).setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10)); // padding
    main.setLayout(new BorderLayout());
    main.add(new FilterPanel(model), BorderLayout.NORTH);
    final JPanel masterPanel = new JPanel(new BorderLayout());
    main.add(masterPanel, BorderLayout.CENTER);
    masterPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    final JPanel menuBarPanel = new JPanel();
    menuBarPanel.setLayout(new BoxLayout(menuBarPanel, BoxLayout.X_AXIS));
    masterPanel.add(menuBarPanel, BorderLayout.NORTH);
    final JCheckBox histogramCheck = new JCheckBox("Show Histogram", showHistogram);
    histogramCheck.addItemListener(new HistogramToggleListener(this));
    menuBarPanel.add(histogramCheck);
    menuBarPanel.add(Box.createHorizontalGlue());

    histogramPanel = new JPanel();
    histogramPanel.setVisible(showHistogram);
    // Only the height is fixed, at 200 pixels; the width keeps the panel's current preferred width
    // and BorderLayout stretches it.
    histogramPanel.setPreferredSize(new Dimension(histogramPanel.getPreferredSize().width, 200));
    masterPanel.add(histogramPanel, BorderLayout.CENTER);

    histogramPanel.setLayout(new BorderLayout());
    histogramPanel.setBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createRaisedBevelBorder(),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    final JPanel histogramTop = new JPanel();
    histogramTop.setLayout(new BoxLayout(histogramTop, BoxLayout.X_AXIS));
    histogramTop.add(new JLabel("Histogram: "));
    histogramLabel = new JLabel();
    histogramTop.add(histogramLabel);
    histogramTop.add(new JLabel("   Black: Preview selection"));
    histogramTop.add(Box.createHorizontalStrut(25));
    final ButtonGroup scaleGroup = new ButtonGroup();
    histogramPanel.add(histogramTop, BorderLayout.NORTH);
    final JRadioButton linear = new JRadioButton("Linear");
    final JRadioButton log10 = new JRadioButton("Log10");
    histogramTop.add(new JLabel("Scale: "));
    histogramTop.add(linear);
    histogramTop.add(log10);
    histogramTop.add(Box.createHorizontalGlue());
    zoomInVerticalButton = createZoomButton("subio.zoomInVerticalIcon",
        "subio.zoomInVerticalDisabledIcon", "Zoom In Vertical",zoom::zoomInY);
    zoomInButton = createZoomButton("subio.zoomInIcon",
        "subio.zoomInDisabledIcon", "Zoom In Horizontal", zoom::zoomInX);
    zoomResetButton = createZoomButton("subio.zoomOutIcon",
        "subio.zoomOutDisabledIcon", "Reset Zoom", zoom::resetZoom);
    histogramTop.add(zoomInVerticalButton);
    histogramTop.add(zoomInButton);
    histogramTop.add(zoomResetButton);
    // The initial radio choice mirrors the model's scale, and any scale other than LINEAR selects
    // Log10.
    if (model.getScale() == Scale.LINEAR) {
      linear.setSelected(true);
    } else {
      log10.setSelected(true);
    }
    scaleGroup.add(linear);
    scaleGroup.add(log10);

    // One listener serves both radio buttons and reads only the Linear button's state, so the
    // ButtonGroup's exclusivity decides the scale.
    final ActionListener actionListener = event -> {
      if (linear.isSelected()) {
        model.setScale(Scale.LINEAR);
      } else {
        model.setScale(Scale.LOG10);
      }
    };
    linear.addActionListener(actionListener);
    log10.addActionListener(actionListener);

    // The table model rejects every edit, so histogram cells are display-only; rows arrive later
    // from the histogram listener in addListeners.
    table = new JTable(new HistogramTableModel(this));
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.setRowHeight(30);
    table.setCellEditor(null); // non-editable
    final JScrollPane tableScroll = new JScrollPane(table);
    histogramPanel.add(tableScroll, BorderLayout.CENTER);

    final JPanel leftBottomPanel = new JPanel();
    leftBottomPanel.setLayout(new BoxLayout(leftBottomPanel, BoxLayout.Y_AXIS));
    main.add(leftBottomPanel, BorderLayout.SOUTH);
    final JPanel calcPanel = new JPanel();
    leftBottomPanel.add(calcPanel);
    calcPanel.setLayout(new BoxLayout(calcPanel, BoxLayout.X_AXIS));
    calcPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    calcPanel.add(Box.createGlue());
    calcPanel.add(Box.createRigidArea(new Dimension(10, 10)));
    final JButton calcButton = new JButton(new RunAction(this));
    calcPanel.add(calcButton);

    final JPanel previewPanelInc = new JPanel();
    leftBottomPanel.add(previewPanelInc);
    previewPanelInc.setLayout(new BoxLayout(previewPanelInc, BoxLayout.X_AXIS));
    previewPanelInc.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    previewPanelInc.add(Box.createGlue());
    // Each count label shows passed/total or failed/total once updateCounts runs; execute blanks
    // them until then.
    selectedCountLabel = new JLabel("0/0");
    previewPanelInc.add(selectedCountLabel);
    previewPanelInc.add(Box.createRigidArea(new Dimension(10, 10)));
    final JButton previewButtonIncl = new JButton(new PreviewIncludeAction(this));
    previewPanelInc.add(previewButtonIncl);
    final JButton exportButtonIncl = new JButton(new ExtractAction(this));
    previewPanelInc.add(exportButtonIncl);

    final JPanel previewPanelExc = new JPanel();
    leftBottomPanel.add(previewPanelExc);
    previewPanelExc.setLayout(new BoxLayout(previewPanelExc, BoxLayout.X_AXIS));
    previewPanelExc.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    previewPanelExc.add(Box.createGlue());
    excludedCountLabel = new JLabel("0/0");
    previewPanelExc.add(excludedCountLabel);
    previewPanelExc.add(Box.createRigidArea(new Dimension(10, 10)));
    final JButton previewButtonExcl = new JButton(new PreviewExcludeAction(this));
    previewPanelExc.add(previewButtonExcl);
    previewPanelExc.add(previewButtonExcl);
    final JButton filterOutButton = new JButton(new FilterOutAction(this));
    previewPanelExc.add(filterOutButton);

    final JPanel bottomPanel = new JPanel();
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    leftBottomPanel.add(bottomPanel);
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
    bottomPanel.add(FrameworkComponentUtilities.createOpenTutorialLink(getTutorialUrl()));
    bottomPanel.add(Box.createHorizontalGlue());
    final JButton cancelButton = new JButton("Cancel");
    bottomPanel.add(cancelButton);
    cancelButton.addActionListener(event -> dispose());

    // Align button sizes
    final JButton[] buttons = new JButton[] {
      calcButton,
      previewButtonIncl,
      exportButtonIncl,
      previewButtonExcl,
      filterOutButton,
      cancelButton,
    };
    // Every button gets the widest preferred width among them and keeps its own preferred height,
    // so the stacked rows line up.
    int maxPrefWidth = 0;
    for (final JButton button : buttons) {
      maxPrefWidth = Math.max(maxPrefWidth, button.getPreferredSize().width);
    }
    for (final JButton button : buttons) {
      button.setPreferredSize(new Dimension(maxPrefWidth, button.getPreferredSize().height));
    }

    // Listeners are attached last, after the table and zoom buttons exist, because the histogram
    // listener calls updateControls, which touches both.
    addListeners();
  }

  private void addListeners() {
    frame.addWindowListener(new WindowCloseListener(this));
    // Runs whenever the histogram list changes: it rebuilds every table row, retitles the columns,
    // resets zoom and refreshes the controls. Inside it, model is the table model, while
    // this.model is the rule model.
    histogramList.addListener(() -> {
      final DefaultTableModel model = (DefaultTableModel) table.getModel();
      final List<HistogramData> rows = histogramList.getHistograms();
      // Each row has two columns: the name in COLUMN_NAME and the HistogramData itself in
      // COLUMN_HISTOGRAM, which the histogram renderer draws.
      final Object[][] data = new Object[rows.size()][2];
      for (int row = 0, size = rows.size(); row < size; row++) {
        final HistogramData histogramData = rows.get(row);
        data[row][COLUMN_NAME] = histogramData.getName();
        data[row][COLUMN_HISTOGRAM] = histogramData;
        // The loop index is copied into an effectively final variable so that each row's data
        // listener repaints only its own histogram cell.
        final int finalRow = row;
        histogramData.addHistogramDataListener(
            () -> table.repaint(table.getCellRect(finalRow, COLUMN_HISTOGRAM, false)));
      }
      // With no target type, the label stays blank instead of showing a title.
      histogramLabel.setText(this.model.getTargetType() == null ? "" : histogramList.getTitle());
      // The null check comes first, so an unset target type counts as a sample-group table.
      final boolean isMeasurement = this.model.getTargetType() != null &&
          this.model.getTargetType().isMeasurementValue();
      model.setDataVector(data, new String[]{
          isMeasurement ? "Measurement Value" : "Sample Group",
          "Histogram"
      });
      // Renderers are set after setDataVector because replacing the column identifiers makes the
      // table rebuild its columns, which drops earlier renderers.
      table.getColumnModel().getColumn(COLUMN_NAME).setCellRenderer(
          new NameCellRenderer(!isMeasurement));
      // New data always starts unzoomed; updateControls then enables the buttons and installs
      // fresh renderers for the new range.
      zoom.resetZoom();
      updateControls();
    });
  }

  /**
   * Buttons start disabled because no histogram exists yet. Each click applies its zoom step, then
   * updateControls re-evaluates all three buttons and rebuilds the renderers.
   */
  private JButton createZoomButton(String enabledIcon, String disabledIcon, String title, Runnable click) {
    final JButton button = new JButton(UIManager.getIcon(enabledIcon));
    button.setDisabledIcon(UIManager.getIcon(disabledIcon));
    button.setToolTipText(title);
    button.getAccessibleContext().setAccessibleName(title);
    button.setEnabled(false);
    button.addActionListener(event -> {
      click.run();
      updateControls();
    });
    return button;
  }

  private void updateControls() {
    final boolean hasData = !histogramList.getHistograms().isEmpty();
    // Each zoom-in button needs at least one histogram row and stays enabled until its axis
    // reaches 64; e.g. at zoomY 64 vertical zoom turns off while horizontal zoom may stay on.
    zoomInVerticalButton.setEnabled(hasData && zoom.getZoomY() < 64.0);
    zoomInButton.setEnabled(hasData && zoom.getZoomX() < 64.0);
    // Reset is offered only when either axis is above 1; e.g. zoomX 2 with zoomY 1 enables it,
    // while a fresh or reset view leaves it disabled.
    zoomResetButton.setEnabled(hasData && (zoom.getZoomX() > 1.0 || zoom.getZoomY() > 1.0));
    final TableColumn column = table.getColumnModel().getColumn(COLUMN_HISTOGRAM);
    // The renderer receives the zoom factors in its constructor, so it is replaced on every update
    // to pick up the new values.
    column.setCellRenderer(new HistogramRenderer(zoom.getZoomX(), zoom.getZoomY()));
    // The header renderer draws the axis from the histogram model's min and max under the rule
    // model's scale, wrapping the table's default header renderer.
    column.setHeaderRenderer(zoom.createAxisRenderer(
        table.getTableHeader().getDefaultRenderer(), histogramList.getMin(),
        histogramList.getMax(), model.getScale()));
    // Both the table body and the header are repainted because both renderers just changed.
    table.repaint();
    table.getTableHeader().repaint();
  }

  // --------------- Preview counts ---------------

  /**
   * Updates both include and exclude counter
   */
  final void updateCounts() {
    // Total stays 0 when no list is loaded; e.g. 100 measurements with 30 passed and 70 failed
    // show "30/100" and "70/100".
    int total = 0;
    final IMeasurementList source = model.getMeasurementList();
    if (source != null) {
      total = source.size();
    }
    final int included = selection.getPassedIds().size();
    final int excluded = selection.getFailedIds().size();
    final String includedText = String.format("%d/%d", included, total);
    final String excludedText = String.format("%d/%d", excluded, total);
    selectedCountLabel.setText(includedText);
    excludedCountLabel.setText(excludedText);
  }

  /**
   * Gets {@link MeasurementSelectionModel} of the selected series.
   * Returns null indicating there is no series selected.
   * @return {@link MeasurementSelectionModel} instance
   */
  final MeasurementSelectionModel getSelectionModel() {
    // Asks the platform for the series selected now, which may differ from the one execute loaded
    // if the user switched series.
    final ISeries selected = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
    if (selected != null) {
      return selected.getMeasurementSelectionModel();
    }
    return null;
  }

  /**
   * Blank labels, not "0/0", mark that no run has happened since the window was opened.
   */
  private void clearCounts() {
    selectedCountLabel.setText("");
    excludedCountLabel.setText("");
  }

  @Override
  public void dispose() {
    // A preview still in progress is cancelled and the field cleared before the window state is
    // reset.
    if (previewTask != null) {
      previewTask.cancel(true);
      previewTask = null;
    }
    // Removal uses the model the listener was added to, even if the user switched series.
    if (selectionListener != null) {
      if (selectionListenerModel != null) {
        selectionListenerModel.removeMeasurementSelectionListener(selectionListener);
      }
      // Nulling the listener tells a later execute that there is nothing left to detach.
      selectionListener = null;
    }
    model.reset();
    selection.clearResults();
    // The frame is only hidden, not disposed, so the next execute reuses the same window and its
    // components.
    frame.setVisible(false);
  }

  // --------------- IActionPlugin ---------------
  /**
   * Executes the filtration plugin.
   * @param parameters Ignored
   */
  @Override
  public void execute(Object parameters) {
    final SubioPlatform platform = SubioPlatform.getInstance();
    final ISeries series = platform.getSeriesManager().getSelectedElement();
    // Without a selected series nothing is loaded and the window stays closed.
    if (series == null) {
      JOptionPane.showMessageDialog(platform.getMainFrame(),
          "No Series is loaded.", TITLE, JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Load latest data
    model.setMeasurementList(series.getSelectedMeasurementList());
    // The list and dataset are re-read on every execute, so the window always works on the series'
    // current selections.
    model.setDataset(series.getSelectedDataset());
    // Attach selection to measurement group; the listener of a window still open is removed first
    if (selectionListener != null && selectionListenerModel != null) {
      // Without this, a repeated execute while the window is open would leave the old handler
      // registered and still receiving events.
      selectionListenerModel.removeMeasurementSelectionListener(selectionListener);
    }
    // A fresh handler is registered with the current series' selection model, and that model is
    // remembered so dispose removes the handler from the same one.
    selectionListener = new MeasurementSelectionHandler(this);
    final MeasurementSelectionModel selectionModel = getSelectionModel();
    selectionListenerModel = selectionModel;
    if (selectionModel != null) {
      selectionModel.addMeasurementSelectionListener(selectionListener);
      // Seeds the histogram highlighting with whatever is already selected, before any further
      // selection events arrive.
      histogramList.setSelectedKeys(selectionModel.getSelection());
    }
    clearCounts();
    frame.pack();
    // Passing null centres the packed frame on the screen.
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  /**
   * Gets the custom configuration panel.
   * @return null
   */
  @Override
  public Component getComponent() {
    return null;
  }

  /**
   * Gets a label to indicate this plugin.
   * It is usually shown in the menu.
   *
   * @return Plugin label
   */
  @Override
  public String getLabel() {
    return TITLE;
  }

  /**
   * Gets the label icon of this plugin.
   * It is usually shown in the menu.
   *
   * @return Icon
   */
  @Override
  public Icon getLabelIcon() {
    return PluginResources.getIcon();
  }

  /**
   * Gets the preference of the plugin
   * @return null
   */
  @Override
  public IPreference getPreference() {
    return null;
  }

  /**
   * Gets the description of this plugin.
   *
   * @return Information about the content of this plugin
   */
  @Override
  public String getDescription() {
    return "Filtering out unreliable measurements for quality control.";
  }

  /**
   * Gets the URL of a web page to explain the detail of this plugin.
   * @return Tutorial URL
   */
  @Override
  public String getTutorialUrl() {
    return "https://www.subioplatform.com/info_technical/161/filtering";
  }

  /**
   * Gets the unique ID of this plugin.
   *
   * The class name will be returned.
   * @return Plugin class name
   */
  @Override
  public String getID() {
    return getClass().getName();
  }

  /**
   * Generates description of the currently configured rule.
   * @param action Describes what to do with matched measurements.
   *               e.g. "Extract"
   * @return Description string of the currently configured rule.
   */
  final String describe(final String action) {
    // Builds a space-separated sentence from the action, "if", the statistic or percentage, "of"
    // and the target type, the sign clause and the target.
    final StringJoiner joiner = new StringJoiner(" ");
    joiner.add(action).add("if");
    // Statistic mode names the statistic, with mean and median in lower case and the others as
    // their toString text; other types add nothing. Otherwise the percentage and "%" are added as
    // separate words.
    if (model.isStatisticMode()) {
      final StatisticType statisticType = model.getStatisticType();
      switch (statisticType) {
        case MEAN:
        case MEDIAN:
          joiner.add(statisticType.toString().toLowerCase());
          break;
        case STANDARD_DEVIATION:
        case COEFFICIENT_OF_VARIANCE:
        case SKEWNESS:
          joiner.add(statisticType.toString());
          break;
        default:
          break;
      }
    } else {
      joiner.add(PluginResources.formatNumber(
          model.getPercentage())).add("%"); // e.g."10.0%"
    }
    // Target type
    joiner.add("of").add(model.getTargetType().toString().replace(" ", "") + "s");  // e.g. "of measurements"

    // Sign and value/values(range)
    final Sign sign = model.getSign();
    // For numeric target types, each bound that parses as a number is reformatted through
    // formatNumber; any other text passes through as typed.
    String lowerValue = model.getLowerValue();
    final boolean isNumber = model.getTargetType().isNumeric();
    if (isNumber && NumberUtils.isParsable(lowerValue)) {
      lowerValue = PluginResources.formatNumber(Float.parseFloat(lowerValue));
    }
    String upperValue = model.getUpperValue();
    if (isNumber && NumberUtils.isParsable(upperValue)) {
      upperValue = PluginResources.formatNumber(Float.parseFloat(upperValue));
    }
    // Ranges read "in(lower..upper)" or "out(lower..upper)", so bound texts a and b give
    // "in(a..b)". LESS, GREATER and EQUAL prefix the sign's own text to the lower bound, NOT_EQUAL
    // uses "!=", and only the range cases use the upper bound.
    switch (sign) {
      case IN_RANGE:
        joiner.add(new StringJoiner("..", "in(", ")")
            .add(lowerValue).add(upperValue).toString());
        break;
      case OUT_OF_RANGE:
        joiner.add(new StringJoiner("..", "out(", ")")
            .add(lowerValue).add(upperValue).toString());
        break;
      case LESS:
      case GREATER:
      case EQUAL:
        joiner.add(sign.toString() + lowerValue);
        break;
      case NOT_EQUAL:
        joiner.add("!=" + lowerValue);
        break;
      default:
        break;
    }
    // target
    if (model.isDatasetTarget()) {
      // Dataset targets read "@count/groups in [name]"; e.g. a sample count of 3 in a dataset D
      // with 5 sample groups gives "@3/5 in [D]".
      final IDataset dataset = (IDataset) model.getTarget();
      joiner.add(
          new StringJoiner("", "@", "")
              .add(Integer.toString(model.getSampleCount()))
              .add("/")
              .add(Integer.toString(dataset.getSampleGroups().length))
              .toString()
      ).add("in").add(
          new StringJoiner("", "[", "]").add(dataset.getName()).toString()
      );
    } else {
      // Any other target is treated as a sample group and reads "@[name]", e.g. "@[G]".
      final ISampleGroup target = (ISampleGroup) model.getTarget();
      joiner.add(
          new StringJoiner("", "@[", "]").add(
              target.getName()
          ).toString()
      );
    }
    return joiner.toString();
  }
}
