/*
 * Finds the measurements in a chosen list whose per-sample-group average profile correlates with
 * the averaged profile of the measurements currently selected in the platform. execute runs
 * checkState and, when the state is OK, opens a dialog built by createDialog. That dialog wires
 * the combo box, the cutoff fields and a drop handler to updateCorrelations, which rebuilds
 * correlations and filteredCorrelations and updates the count label and the enabled state of the
 * preview and save actions. The dialog, controls and maps are package-private so that the
 * listener, drop handler and actions in this package can reach them. dispose clears all of this
 * shared state, so it is valid only while a dialog is open.
 */
package jp.elvera.basicplugins.pca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.math.DistanceMeasure;
import jp.elvera.framework.math.PearsonCorrelation;
import jp.elvera.framework.math.SpearmanCorrelation;
import jp.elvera.framework.math.StandardCorrelation;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.ISeriesManager;
import jp.elvera.framework.model.ISignal;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.preference.IPreference;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

public class SimilarPatternsPlugin implements IActionPlugin {

	private static final String TITLE = "Find Similar Patterns";

	private static final String NO_SERIES_MESSAGE = "No Series is loaded.";

	private static final String NO_DATA_MESSAGE = "No Data is set on Series.";

	private static final String NO_DATASET_MESSAGE = "No DataSet is selected.";

	private static final String SINGLE_SAMPLE_GROUP_MESSAGE = "DataSet must have at least 2 Sample Groups.";

	private static final String NO_MEASUREMENT_LIST_MESSAGE = "No Measurement List is selected.";

	private static final String NO_MEASUREMENT_MESSAGE = "No Measurement is selected.";

	/**
	 * Groups digits in threes for the count label, e.g. 12345 is shown as 12,345 in an English
	 * locale.
	 */
	private static final DecimalFormat COUNT_FORMAT = new DecimalFormat("###,###");

	static final Color GRAY = new Color(0x99, 0x99, 0x99);

	/**
	 * The alpha of 100 out of 255 makes this colour translucent where it is drawn.
	 */
	static final Color HIGHLIGHT_COLOR = new Color(240, 30, 220, 100);

	static final Logger LOGGER = Logger.getLogger(SimilarPatternsPlugin.class.getName());

	private static final int SPACING_SMALL = 15;

	private static final int SPACING_LARGE = 30;

	private static final int PADDING = 10;

	/**
	 * Matches the 30-pixel width the center layout gives the pattern panel, so the range row
	 * starts at the same x as the chart.
	 */
	private static final int LABEL_SPACING = SPACING_LARGE;

	private static final String CORRELATION_LABEL = "Correlations";

	private static final String MEASUREMENT_COUNT_LABEL = "Number of Measurements";

	/**
	 * Non-null only from execute opening a dialog until dispose; PluginListener tests it before
	 * recomputing.
	 */
	JDialog dialog;

	JTextField measurementListField;

	JComboBox<CorrelationType> correlationCombo;

	JTextField minValueField;

	JTextField maxValueField;

	private JLabel countLabel;

	HistogramPanel chartPanel;

	private VerticalLabelPanel patternPanel;

	private JButton previewButton;

	private Action previewAction;

	private JButton saveListButton;

	private Action saveListAction;

	private JButton cancelButton;

	private Action cancelAction;

	private PluginListener eventListener;

	/**
	 * Measurement ID to correlation with the reference profile, clamped to [-1, 1] and rebuilt on
	 * every updateCorrelations. Measurements with fewer than three usable groups or a NaN result
	 * have no entry.
	 */
	Map<String, Float> correlations;

	/**
	 * Entries of correlations at or below the min cutoff or at or above the max cutoff; empty when
	 * neither cutoff field holds a number in [-1, 1].
	 */
	Map<String, Float> filteredCorrelations;

	/**
	 * Copy of the platform selection taken when the dialog is built, so later selection changes do
	 * not alter the reference profile until the dialog is opened again.
	 */
	private final Collection<String> selectedMeasurementIds = new HashSet<>();

	/**
	 * Set by checkState to the series' selected list and replaced when a list is dropped on the
	 * field; these are the measurements compared against the reference.
	 */
	IMeasurementList measurementList;

	/**
	 * Reached from the Cancel action and the window-close adapter as well as from the platform.
	 * Every step is null-guarded, so it can run twice, or before any dialog exists, without a
	 * NullPointerException.
	 */
	@Override
	public void dispose() {
		if (this.dialog != null) {
			this.dialog.setVisible(false);
			this.dialog.removeAll();
			this.dialog.dispose();
			this.dialog = null;
		}

		// Listeners are detached so that the released components no longer call back into this
		// plugin.
		if (this.correlationCombo != null) {
			this.correlationCombo.removeItemListener(this.eventListener);
		}
		if (this.minValueField != null) {
			this.minValueField.removeActionListener(this.eventListener);
			this.minValueField.removeFocusListener(this.eventListener);
		}
		if (this.maxValueField != null) {
			this.maxValueField.removeActionListener(this.eventListener);
			this.maxValueField.removeFocusListener(this.eventListener);
		}

		this.measurementListField = null;
		this.correlationCombo = null;
		this.minValueField = null;
		this.maxValueField = null;
		this.countLabel = null;
		this.chartPanel = null;
		this.patternPanel = null;
		this.previewButton = null;
		this.previewAction = null;
		this.saveListButton = null;
		this.saveListAction = null;
		this.cancelButton = null;
		this.cancelAction = null;
		this.eventListener = null;
		this.measurementList = null;

		if (this.correlations != null) {
			this.correlations.clear();
		}
		this.correlations = null;
		if (this.filteredCorrelations != null) {
			this.filteredCorrelations.clear();
		}
		this.filteredCorrelations = null;
		this.selectedMeasurementIds.clear();
	}

	/**
	 * checkState also stores measurementList as a side effect. Only an OK result opens the dialog;
	 * each other result shows its message and returns.
	 */
	@Override
	public void execute(Object parameter) {
		JFrame mainFrame = SubioPlatform.getInstance().getMainFrame();

		// Every failed check shows a message.
		switch (checkState()) {
		case NO_SERIES:
			JOptionPane.showMessageDialog(mainFrame, NO_SERIES_MESSAGE, TITLE, JOptionPane.INFORMATION_MESSAGE);
			break;
		case NO_SAMPLE_DATA:
			JOptionPane.showMessageDialog(mainFrame, NO_DATA_MESSAGE, TITLE, JOptionPane.INFORMATION_MESSAGE);
			break;
		case NO_MEASUREMENT_LIST:
			JOptionPane.showMessageDialog(mainFrame, NO_MEASUREMENT_LIST_MESSAGE, TITLE, JOptionPane.INFORMATION_MESSAGE);
			break;
		case NO_DATASET:
			JOptionPane.showMessageDialog(mainFrame, NO_DATASET_MESSAGE, TITLE, JOptionPane.INFORMATION_MESSAGE);
			break;
		case SINGLE_SAMPLE_GROUP:
			JOptionPane.showMessageDialog(mainFrame, SINGLE_SAMPLE_GROUP_MESSAGE, TITLE, JOptionPane.INFORMATION_MESSAGE);
			break;
		case EMPTY_MEASUREMENT_SELECTION:
		// Both selection failures are reported with the same message.
		case NO_MEASUREMENT_SELECTION_MODEL:
			JOptionPane.showMessageDialog(mainFrame, NO_MEASUREMENT_MESSAGE, TITLE, JOptionPane.INFORMATION_MESSAGE);
			break;
		default:
			// An earlier dialog is closed first, so only one is open and dispose() reaches it.
			if (this.dialog != null) {
				this.dialog.dispose();
			}
			this.dialog = createDialog();
			// Closing is handed to DialogCloseAdapter so that the window's close button runs the
			// full dispose() rather than only hiding the dialog.
			this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			this.dialog.addWindowListener(new DialogCloseAdapter(this));
			// pack runs first so the dialog has its final size when it is centred on the main
			// frame.
			this.dialog.pack();
			this.dialog.setLocationRelativeTo(mainFrame);
			this.dialog.setVisible(true);
			break;
		}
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
		return "Extracting similarly behaving genes from the selected genes.";
	}

	@Override
	public String getTutorialUrl() {
		return "https://www.subioplatform.com/info_technical/165/find-similar-patterns";
	}

	@Override
	public String getID() {
		// The fully qualified class name serves as the ID, so the ID changes if the class is
		// renamed or moved.
		return this.getClass().getName();
	}

	/**
	 * Tests conditions in a fixed order and returns the first failure, so the user sees one
	 * problem at a time. For example, with no dataset and an empty selection, NO_DATASET is
	 * reported. When the check reaches the measurement list step, it stores the selected list even
	 * if a later step fails; createDialog reads that list for the field text.
	 */
	private ValidationResult checkState() {
		ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
		if (series == null) {
			return ValidationResult.NO_SERIES;
		}

		ISampleSignalMap sampleSignalMap = series.getSampleSignalMap();
		if (sampleSignalMap == null) {
			return ValidationResult.NO_SAMPLE_DATA;
		}

		this.measurementList = series.getSelectedMeasurementList();
		if (this.measurementList == null) {
			return ValidationResult.NO_MEASUREMENT_LIST;
		}

		IDataset dataset = series.getSelectedDataset();
		if (dataset == null) {
			return ValidationResult.NO_DATASET;
		}
		// Two groups pass this check, but updateCorrelations also skips any measurement with fewer
		// than three usable groups.
		if (dataset.getSampleGroups().length <= 1) {
			return ValidationResult.SINGLE_SAMPLE_GROUP;
		}

		MeasurementSelectionModel measurementSelectionModel = series.getMeasurementSelectionModel();
		if (measurementSelectionModel == null) {
			return ValidationResult.NO_MEASUREMENT_SELECTION_MODEL;
		}

		if (measurementSelectionModel.isSelectionEmpty()) {
			return ValidationResult.EMPTY_MEASUREMENT_SELECTION;
		}

		return ValidationResult.OK;
	}

	/**
	 * Lays out the list and range controls in the north, the histogram area in the center and the
	 * buttons in the south. It then attaches the listeners and runs updateCorrelations once, so
	 * the chart and count are filled before the dialog is shown. It dereferences the series,
	 * selection model and measurementList without null checks, so it relies on checkState having
	 * just returned OK.
	 */
	private JDialog createDialog() {
		SubioPlatform platform = SubioPlatform.getInstance();
		JFrame mainFrame = platform.getMainFrame();
		ISeries series = platform.getSeriesManager().getSelectedElement();
		MeasurementSelectionModel selectionModel = series.getMeasurementSelectionModel();
		Collection<String> selection = selectionModel.getSelection();

		// The IDs are copied rather than kept as a live view, so the reference profile stays fixed
		// while this dialog is open.
		this.selectedMeasurementIds.clear();
		this.selectedMeasurementIds.addAll(selection);

		// With selected IDs A, B and C the title reads "Find Similar Patterns of A and more 2";
		// which ID comes first depends on the collection's iteration order.
		String title = "Find Similar Patterns of " + selection.stream().findFirst().orElse("");
		if (1 < selection.size()) {
			title += " and more ";
			title += (selection.size() - 1);
		}

		// {{ DIALOG
		JDialog dialog = new JDialog(mainFrame, title);
		// The dialog is not blocked by application-modal dialogs opened while it is showing.
		dialog.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		dialog.setLayout(new BorderLayout());

		// {{ TOP
		// {{ Measurement List and Correlation
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		dialog.add(topPanel, BorderLayout.NORTH);

		JLabel measurementListLabel = new JLabel("Measurement List:");
		measurementListLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.measurementListField = new JTextField(this.measurementList.getName());
		this.measurementListField.setEditable(false);
		// The field is not editable, so a drop is the only way to change the list from the dialog.
		this.measurementListField.setTransferHandler(new SimilarPatternsDropHandler(this));

		JLabel correlationLabel = new JLabel("Correlation:");
		correlationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// The combo starts on its first value, PEARSON.
		this.correlationCombo = new JComboBox<>(CorrelationType.values());

		JPanel listPanel = new JPanel();
		topPanel.add(listPanel);
		listPanel.setBorder(BorderFactory.createEmptyBorder(PADDING / 2, PADDING, 0, PADDING));
		GroupLayout listPanelLayout = new GroupLayout(listPanel);
		listPanel.setLayout(listPanelLayout);
		listPanelLayout.setAutoCreateGaps(true);
		listPanelLayout.setAutoCreateContainerGaps(true);
		// {{ Horizontal
		GroupLayout.SequentialGroup listHorizontalGroup = listPanelLayout.createSequentialGroup();
		{
			// Labels
			GroupLayout.ParallelGroup labelParallelGroup = listPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
			labelParallelGroup.addComponent(measurementListLabel);
			labelParallelGroup.addComponent(correlationLabel);
			listHorizontalGroup.addGroup(labelParallelGroup);
			// Texts
			GroupLayout.ParallelGroup textParallelGroup = listPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
			textParallelGroup.addComponent(this.measurementListField);
			textParallelGroup.addComponent(this.correlationCombo);
			listHorizontalGroup.addGroup(textParallelGroup);
		}
		listPanelLayout.setHorizontalGroup(listHorizontalGroup);
		// }} Horizontal
		// {{ Vertical
		GroupLayout.SequentialGroup listVerticalGroup = listPanelLayout.createSequentialGroup();
		{
			// Measurement List
			GroupLayout.ParallelGroup measurementParallelGroup = listPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
			measurementParallelGroup.addComponent(measurementListLabel);
			measurementParallelGroup.addComponent(this.measurementListField);
			listVerticalGroup.addGroup(measurementParallelGroup);
			// Correlation
			GroupLayout.ParallelGroup correlationParallelGroup = listPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
			correlationParallelGroup.addComponent(correlationLabel);
			correlationParallelGroup.addComponent(this.correlationCombo);
			listVerticalGroup.addGroup(correlationParallelGroup);
		}
		listPanelLayout.setVerticalGroup(listVerticalGroup);
		// }} Vertical
		// }} Measurement List and Correlation

		// {{ Observed Range
		JPanel rangePanel = new JPanel();
		rangePanel.setLayout(new BoxLayout(rangePanel, BoxLayout.X_AXIS));
		topPanel.add(rangePanel);
		rangePanel.add(Box.createHorizontalStrut(LABEL_SPACING));
		rangePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, PADDING / 5, 0));
		// The row reads "-1 to [min] ... [max] to 1", naming the two tails kept by the filter. min
		// starts empty, so at first only the max cutoff of 0.9 applies.
		rangePanel.add(new JLabel("-1 to "));
		this.minValueField = new JTextField("", 3);
		rangePanel.add(this.minValueField);
		this.minValueField.setHorizontalAlignment(JTextField.RIGHT);
		// BoxLayout stretches components up to their maximum size, so capping it at the preferred
		// size keeps the 3-column field narrow.
		this.minValueField.setMaximumSize(
				new Dimension(this.minValueField.getPreferredSize().width, this.minValueField.getPreferredSize().height));
		// The glue pushes the max field and its label to the right end of the row.
		rangePanel.add(Box.createHorizontalGlue());
		this.maxValueField = new JTextField("0.9", 3);
		rangePanel.add(this.maxValueField);
		this.maxValueField.setHorizontalAlignment(JTextField.RIGHT);
		this.maxValueField.setMaximumSize(
				new Dimension(this.maxValueField.getPreferredSize().width, this.maxValueField.getPreferredSize().height));
		rangePanel.add(new JLabel(" to 1"));
		rangePanel.add(Box.createHorizontalStrut(SPACING_SMALL));
		// }} Observed Range

		// }} TOP

		// {{ BOTTOM
		JPanel buttonPanel = new JPanel();
		dialog.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(PADDING / 2, PADDING, PADDING / 2, PADDING / 2));
		buttonPanel.add(FrameworkComponentUtilities.createOpenTutorialLink(getTutorialUrl()));
		buttonPanel.add(Box.createHorizontalGlue());
		this.previewAction = new SimilarPatternsPreviewAction(this);
		this.previewButton = new JButton(this.previewAction);
		buttonPanel.add(this.previewButton);
		this.saveListAction = new SimilarPatternsSaveListAction(this);
		this.saveListButton = new JButton(this.saveListAction);
		buttonPanel.add(this.saveListButton);
		this.cancelAction = new CancelAction(this);
		this.cancelButton = new JButton(this.cancelAction);
		buttonPanel.add(this.cancelButton);
		// フォーカスをCancelButtonに当てる
		this.cancelButton.requestFocusInWindow();
		// }} BOTTOM

		// {{ CENTER
		JPanel centerPanel = new JPanel();
		dialog.add(centerPanel, BorderLayout.CENTER);
		SpringLayout springLayout = new SpringLayout();
		centerPanel.setLayout(springLayout);
		// This preferred size decides how large pack makes the center area.
		centerPanel.setPreferredSize(new Dimension(420, 220));
		// {{ Number of Measurements
		this.countLabel = new JLabel();
		centerPanel.add(this.countLabel);
		// The count label sits in the bottom-right corner, and every other center component is
		// placed relative to it or to the pattern panel.
		springLayout.putConstraint(SpringLayout.EAST, this.countLabel, -SPACING_SMALL, SpringLayout.EAST, centerPanel);
		springLayout.putConstraint(SpringLayout.SOUTH, this.countLabel, 0, SpringLayout.SOUTH, centerPanel);
		// }} Number of Measurements
		this.patternPanel = new VerticalLabelPanel(this);
		centerPanel.add(this.patternPanel);
		springLayout.putConstraint(SpringLayout.NORTH, this.patternPanel, 0, SpringLayout.NORTH, centerPanel);
		springLayout.putConstraint(SpringLayout.WEST, this.patternPanel, 0, SpringLayout.WEST, centerPanel);
		springLayout.putConstraint(SpringLayout.EAST, this.patternPanel, SPACING_LARGE, SpringLayout.WEST, centerPanel);
		// The pattern panel is a 30-pixel column on the left that ends 30 pixels above the count
		// label, leaving room for the scale below.
		springLayout.putConstraint(SpringLayout.SOUTH, this.patternPanel, -SPACING_LARGE, SpringLayout.NORTH, this.countLabel);
		// {{ Chart Panel
		this.chartPanel = new HistogramPanel(this);
		centerPanel.add(this.chartPanel);
		springLayout.putConstraint(SpringLayout.NORTH, this.chartPanel, 0, SpringLayout.NORTH, this.patternPanel);
		springLayout.putConstraint(SpringLayout.EAST, this.chartPanel, -SPACING_SMALL, SpringLayout.EAST, centerPanel);
		// The chart fills the space right of the pattern panel, with a 15-pixel right margin, and
		// shares the pattern panel's top and bottom.
		springLayout.putConstraint(SpringLayout.WEST, this.chartPanel, 0, SpringLayout.EAST, this.patternPanel);
		springLayout.putConstraint(SpringLayout.SOUTH, this.chartPanel, 0, SpringLayout.SOUTH, this.patternPanel);
		// }} Chart Panel
		// {{ Correlation Scale
		CorrelationScalePanel correlationScalePanel = new CorrelationScalePanel(this);
		centerPanel.add(correlationScalePanel);
		springLayout.putConstraint(SpringLayout.NORTH, correlationScalePanel, 0, SpringLayout.SOUTH, this.chartPanel);
		// The scale fills the band between the chart and the count label, starting 15 pixels left
		// of the chart's left edge.
		springLayout.putConstraint(SpringLayout.WEST, correlationScalePanel, -SPACING_SMALL, SpringLayout.EAST, this.patternPanel);
		springLayout.putConstraint(SpringLayout.EAST, correlationScalePanel, 0, SpringLayout.EAST, centerPanel);
		springLayout.putConstraint(SpringLayout.SOUTH, correlationScalePanel, 0, SpringLayout.NORTH, this.countLabel);
		// }} Correlation Scale
		// }} CENTER

		// {{ Listeners
		this.eventListener = new PluginListener(this);
		this.correlationCombo.addItemListener(this.eventListener);
		this.minValueField.addActionListener(this.eventListener);
		this.minValueField.addFocusListener(this.eventListener);
		this.maxValueField.addActionListener(this.eventListener);
		this.maxValueField.addFocusListener(this.eventListener);
		// }} Listeners

		// Update Charts
		updateCorrelations();

		return dialog;
	}

	/**
	 * Rebuilds both maps from scratch. First, the mean signal of all selected measurements in each
	 * sample group gives the reference profile. Next, each listed measurement's own per-group mean
	 * gives its profile. Finally, the chosen measure compares the two over the groups the
	 * measurement has values for. If the series, dataset or sample map is missing, the method
	 * returns early and leaves the previous maps and label as they are.
	 */
	final void updateCorrelations() {
		ISeriesManager seriesManager = SubioPlatform.getInstance().getSeriesManager();
		if (seriesManager == null) {
			return;
		}

		ISeries series = seriesManager.getSelectedElement();
		if (series == null) {
			return;
		}

		IDataset dataset = series.getSelectedDataset();
		if (dataset == null) {
			return;
		}

		ISampleSignalMap sampleSignalMap = series.getSampleSignalMap();
		if (sampleSignalMap == null) {
			return;
		}

		ISampleGroup[] sampleGroups = dataset.getSampleGroups();

		// 選択された遺伝子のサンプルグループごとの平均値
		Map<ISampleGroup, Float> groups = new HashMap<>();
		// A group's reference value pools every non-null, non-NaN processed signal of every
		// selected measurement in every sample of that group into one mean. For example, two
		// selected measurements over three samples, with one NaN, give a mean of five values. A
		// group with no usable value gets no entry.
		for (ISampleGroup group : sampleGroups) {
			if (group == null) {
				continue;
			}

			float sum = 0.0f;
			int count = 0;
			for (ISample sample : group.getSamples()) {
				if (sample == null) {
					continue;
				}

				String sampleId = sample.getID();

				for (String measurementId : this.selectedMeasurementIds) {
					ISignal signal = sampleSignalMap.getSignal(sampleId, measurementId);
					if (signal == null) {
						continue;
					}

					float value = signal.getProcessedSignal();
					if (Float.isNaN(value)) {
						continue;
					}

					sum += value;
					count++;
				}
			}
			if (0 < count) {
				groups.put(group, sum / count);
			}
		}

		// 対象Measurementの各サンプルグループの平均値
		Map<String, Map<ISampleGroup, Float>> measurements = new HashMap<>();
		// The same averaging is done per listed measurement. A measurement with no usable signals
		// still gets an empty map, which the correlation loop skips through its size check.
		for (IMeasurement measurement : this.measurementList) {
			if (measurement == null) {
				continue;
			}

			String measurementId = measurement.getID();

			Map<ISampleGroup, Float> groupMap = new HashMap<>();
			measurements.put(measurementId, groupMap);

			for (ISampleGroup group : sampleGroups) {
				if (group == null) {
					continue;
				}

				float sum = 0.0f;
				int count = 0;
				for (ISample sample : group.getSamples()) {
					if (sample == null) {
						continue;
					}

					ISignal signal = sampleSignalMap.getSignal(sample.getID(), measurementId);
					if (signal == null) {
						continue;
					}

					float value = signal.getProcessedSignal();
					if (Float.isNaN(value)) {
						continue;
					}

					sum += value;
					count++;
				}
				if (0 < count) {
					groupMap.put(group, sum / count);
				}
			}
		}


		// Calculate Correlations
		this.correlations = new HashMap<>();

		CorrelationType type = (CorrelationType)this.correlationCombo.getSelectedItem();
		if (type == null) {
			throw new IllegalStateException();
		}

		DistanceMeasure measure = null;
		// Maps the combo choice to the framework's measure; UNCENTERED uses StandardCorrelation.
		switch (type) {
		case PEARSON:
			measure = new PearsonCorrelation();
			break;
		case UNCENTERED:
			measure = new StandardCorrelation();
			break;
		case SPEARMAN:
			measure = new SpearmanCorrelation();
			break;
		default:
			throw new IllegalStateException();
		}
		int len = sampleGroups.length;

		for (IMeasurement measurement : this.measurementList) {
			if (measurement == null) {
				continue;
			}

			String measurementId = measurement.getID();

			List<Float> groupAverage = new ArrayList<Float>(len);
			List<Float> measurementSample = new ArrayList<Float>(len);
			Map<ISampleGroup, Float> groupHash = measurements.get(measurementId);
			if(groupHash == null) {
				continue;
			}

			// Both lists grow in the same loop, so index i in each refers to the same group even
			// though HashMap order is arbitrary. If the reference has no mean for a group,
			// groups.get returns null, and toFloatArray turns that into NaN.
			for(Map.Entry<ISampleGroup, Float> groupEntry : groupHash.entrySet()){
				groupAverage.add(groups.get(groupEntry.getKey()));
				measurementSample.add(groupEntry.getValue());
			}

			// At least three paired groups are required; for example, a measurement with means in
			// only two of five groups is skipped.
			if(groupAverage.size() <= 2 || measurementSample.size() <= 2
					|| groupAverage.size() != measurementSample.size()){
				continue;
			}

			double value = measure.calc(
					this.toFloatArray(groupAverage.toArray(new Float[0])),
					this.toFloatArray(measurementSample.toArray(new Float[0])));

			// NaN results are left out, so such measurements are neither filtered nor counted as
			// passing.
			if(Double.isNaN(value)) {
				continue;
			}

			// Keeps the value inside [-1, 1], e.g. 1.0000001 becomes 1.0, which is the same range
			// the cutoff fields accept.
			value = Math.max(Math.min(value, 1.0), -1.0);

			this.correlations.put(measurementId, (float)value);
		}

		// TextFieldからパースしてMin/Max値を取得
		float minValue = Float.NaN;
		// An empty or unparsable field leaves the value NaN, which turns that cutoff off.
		try {
			minValue = Float.parseFloat(this.minValueField.getText());
		} catch (NumberFormatException e) {
			// ignore
		}
		if(minValue < -1f || 1f < minValue) {
			// -1未満または1より大きい値の場合はカットオフに使わない
			minValue = Float.NaN;
		}

		float maxValue = Float.NaN;
		try {
			maxValue = Float.parseFloat(this.maxValueField.getText());
		} catch (NumberFormatException e) {
			// ignore
		}
		if(maxValue < -1f || 1f < maxValue) {
			maxValue = Float.NaN;
		}

		this.filteredCorrelations = new HashMap<>();
		// Both tails are inclusive. With min -0.9 and max 0.9, the values -0.95, -0.9, 0.9 and
		// 0.97 pass, while 0.5 does not. With both cutoffs NaN the map stays empty.
		if (!Float.isNaN(minValue) || !Float.isNaN(maxValue)) {
			for (Map.Entry<String, Float> entry : this.correlations.entrySet()) {
				float value = entry.getValue();
				if ((!Float.isNaN(minValue) && value <= minValue) || (!Float.isNaN(maxValue) && maxValue <= value)) {
					this.filteredCorrelations.put(entry.getKey(), value);
				}
			}
		}

		// Shows the passing count against the whole list size, e.g. "1,204 / 20,000"; the total
		// includes measurements that got no correlation.
		this.countLabel.setText(String.format("%1$s / %2$s",
				COUNT_FORMAT.format(this.filteredCorrelations.size()), COUNT_FORMAT.format(this.measurementList.size())));

		// Preview and save make sense only when at least one measurement passes the filter.
		boolean enable = !this.filteredCorrelations.isEmpty();
		this.previewAction.setEnabled(enable);
		this.saveListAction.setEnabled(enable);
	}

	/**
	 * Unboxes values for the measure's float[] arguments. Null entries become NaN rather than
	 * throwing, and a null array returns null.
	 */
	private float[] toFloatArray(Float[] floatArray){
		if(floatArray == null){
			return null;
		}
		if(floatArray.length == 0){
			return new float[0];
		}
		float[] ret = new float[floatArray.length];
		for(int i = 0; i < floatArray.length; i++){
			if(floatArray[i] == null){
				ret[i] = Float.NaN;
			} else {
				ret[i] = floatArray[i];
			}
		}
		return ret;
	}

	/**
	 * Measures s with g's current font and font render context, so the result follows any earlier
	 * g.setFont call.
	 */
	static Rectangle2D getStringBounds(String s, Graphics2D g) {
		return g.getFont().getStringBounds(s, g.getFontRenderContext());
	}

}
