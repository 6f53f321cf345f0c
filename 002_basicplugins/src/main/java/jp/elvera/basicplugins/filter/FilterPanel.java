/*
 * Builds the Swing form for a value filter and keeps it in step with a FilterPanelModel. It has
 * two fields that accept drops for a measurement list and for a dataset or sample group, and a
 * value row with signal, sign and cutoff inputs. It offers a choice between a per-group statistic
 * and a passing-sample percentage, plus a required count of passing sample groups. buildLayout
 * creates the components from the model's current values, lays them out in two GroupLayout
 * columns, and only then calls bindListeners. Component listeners push edits into the model, and
 * property listeners on the model push changes back into the components. Many fields are
 * package-visible so the helper listener classes can reach them.
 */
package jp.elvera.basicplugins.filter;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.ui.FloatDocument;

public class FilterPanel extends JPanel {
	static final Logger logger =
			Logger.getLogger(FilterPanel.class.getName());

	/**
	 * Starting entries of the signal combo until setSignalComboBoxItems replaces them.
	 */
	private final SignalChoice[] initialData = {
			new SignalChoice("Processed Signal", true),
			new SignalChoice("Ch1 Raw Signal", true)
	};

	/**
	 * Names under which the two cutoff layouts are registered in conditionPanel's CardLayout.
	 * Switching cards must use the same strings.
	 */
	private static final String normalCardName = "Normal";
	private static final String rangeCardName = "Range";

	/**
	 * Assigned in the constructor before buildLayout, which reads every initial value from it.
	 */
	FilterPanelModel model;

	/**
	 * Both display fields are read-only; their values arrive through the drop handlers set in
	 * buildLayout.
	 */
	JTextField measurementListDisplayField;
	JTextField dataTableField;

	private JComboBox<SignalChoice> signalComboBox;
	JComboBox<Sign> signComboBox;
	JComboBox<StatisticType> operationComboBox;

	/**
	 * {@link FilterPanelModel#isOperateSamplesSelected()}と連携するラジオボタン
	 */
	JRadioButton operationRadio;
	JRadioButton passingRadio;

	private JTextField passingSamplesField;

	JTextField passingSampleGroupsField;
	/**
	 * Holds the two cutoff cards: a single lower cutoff, and a lower-to-upper range.
	 */
	JPanel conditionPanel;
	private JPanel cutoffPanel;
	private JPanel rangePanel;

	JPanel operationPanel;
	JPanel passingSamplesPanel;
	JLabel manipulationDataSetLabel;

	JPanel manipulationDataSetPanel;

	/**
	 * Shows the denominator after the slash in the passing-sample-groups row; it starts at 0.
	 */
	JLabel sampleGroupCountLabel;

	/**
	 * The model must be set before buildLayout runs, because buildLayout reads it for initial text
	 * and selections.
	 */
	FilterPanel(FilterPanelModel model) {
		super();
		this.model = model;
		buildLayout();
	}

	private void buildLayout() {
		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Measurement List
		final JLabel measurementListLabel = new JLabel("Measurement List:");
		measurementListLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		measurementListDisplayField = new JTextField(" ");
		measurementListDisplayField.setEditable(false);
		measurementListDisplayField.setTransferHandler(new MeasurementListDropHandler(this));
		// DataSet/SampleGroup
		final JLabel dataTableLabel = new JLabel("DataSet or Sample Group:");
		dataTableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dataTableField = new JTextField(" ");
		dataTableField.setEditable(false);
		dataTableField.setTransferHandler(new DatasetDropHandler(this));
		// Value to filter
		final JLabel valueLabel = new JLabel("Value to Filter:");
		// The label and the value panel get the same 20-pixel top padding so they stay aligned on
		// their shared row.
		valueLabel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		final JPanel valuePanel = new JPanel();
		valuePanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.X_AXIS));
		signalComboBox = new JComboBox<SignalChoice>(
				new DefaultComboBoxModel<>(initialData));
		// Pinning the maximum size to the preferred size stops BoxLayout from stretching the
		// combo; the trailing glue takes the spare width.
		signalComboBox.setMaximumSize(new Dimension(
				signalComboBox.getPreferredSize().width,
				signalComboBox.getPreferredSize().height));
		signalComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		valuePanel.add(signalComboBox);
		valuePanel.add(Box.createHorizontalStrut(5));
		signComboBox = new JComboBox<Sign>(new DefaultComboBoxModel<>(model.getSigns()));
		signComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		signComboBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		signComboBox.setMaximumSize(new Dimension(
				signComboBox.getPreferredSize().width,
				signComboBox.getPreferredSize().height));
		// The initial sign comes from the model. No listeners exist yet, so setting it does not
		// write back into the model.
		signComboBox.setSelectedItem(model.getSign());
		valuePanel.add(signComboBox);
		valuePanel.add(Box.createHorizontalStrut(5));
		this.conditionPanel = new JPanel();
		final CardLayout cardLayout = new CardLayout();
		this.conditionPanel.setLayout(cardLayout);
		this.cutoffPanel = new JPanel();
		this.cutoffPanel.setLayout(new BoxLayout(this.cutoffPanel, BoxLayout.X_AXIS));
		// Each card builds its own lower-cutoff field with PairChoice.ONE, so two separate text
		// fields edit the same model value, and only the range card adds an upper field.
		this.cutoffPanel.add(createCutoffField(PairChoice.ONE));
		this.cutoffPanel.add(Box.createHorizontalGlue());
		this.conditionPanel.add(this.cutoffPanel, normalCardName);
		this.rangePanel = new JPanel();
		this.rangePanel.setLayout(new BoxLayout(this.rangePanel, BoxLayout.X_AXIS));
		this.rangePanel.add(createCutoffField(PairChoice.ONE));
		this.rangePanel.add(new JLabel(" < value < "));
		this.rangePanel.add(createCutoffField(PairChoice.TWO));
		this.rangePanel.add(Box.createHorizontalGlue());
		this.conditionPanel.add(this.rangePanel, rangeCardName);
		// The fixed preferred size keeps the row the same width whichever card is showing.
		this.conditionPanel.setPreferredSize(new Dimension(200, 20));
		// The single-cutoff card is shown first, whatever the model's sign is.
		cardLayout.first(this.conditionPanel);
		valuePanel.add(this.conditionPanel);
		valuePanel.add(Box.createHorizontalGlue());
		// Choose sample group statistics
		final ButtonGroup filterTypeButtonGroup = new ButtonGroup();
		this.operationPanel = new JPanel();
		this.operationPanel.setLayout(new BoxLayout(this.operationPanel, BoxLayout.X_AXIS));
		// The operation radio has no text; the combo box and the label after it serve as its
		// caption.
		this.operationRadio = new JRadioButton();
		filterTypeButtonGroup.add(this.operationRadio);
		this.operationPanel.add(this.operationRadio);
		// Lists every StatisticType, with the model's operation preselected just below.
		operationComboBox = new JComboBox<>(new DefaultComboBoxModel<>(StatisticType.values()));
		this.operationPanel.add(operationComboBox);
		operationComboBox.setToolTipText("<html>Skewness: adjusted Fisher-Pearson sample skewness per sample group.<br>NaN/infinite values are omitted; at least 3 finite values and nonzero variance are required.<br>Undefined results never pass a condition and are omitted from the histogram.<br>Use In Range with negative and positive cutoffs to select skewness near zero.<br>Small samples give unstable estimates; combine with SD/CV.<br>Processed Signal depends on the current normalization; check distributions before reusing the list.</html>");
		operationComboBox.getModel().setSelectedItem(
				model.getOperation());
		operationComboBox.setMaximumSize(new Dimension(
				operationComboBox.getPreferredSize().width,
				operationComboBox.getPreferredSize().height));
		this.operationPanel.add(new JLabel("of values at each sample group."));
		this.operationPanel.add(Box.createHorizontalGlue());
		this.operationPanel.addComponentListener(new WindowPackListener(this));
		// Choose percent of samples in a sample group
		this.passingSamplesPanel = new JPanel();
		this.passingSamplesPanel.setLayout(new BoxLayout(this.passingSamplesPanel, BoxLayout.X_AXIS));
		this.passingRadio = new JRadioButton("Passing more than ");
		filterTypeButtonGroup.add(this.passingRadio);
		this.passingSamplesPanel.add(this.passingRadio);
		this.passingSamplesField = new JTextField(3);
		this.passingSamplesPanel.add(this.passingSamplesField);
		final FloatDocument numericDocument = new FloatDocument();
		this.passingSamplesField.setDocument(numericDocument);
		// The percentage text comes from the model's current value.
		this.passingSamplesField.setText(String.valueOf(model.getPassingSamplesPercent()));
		this.passingSamplesField.setHorizontalAlignment(JTextField.RIGHT);
		this.passingSamplesField.setMaximumSize(new Dimension(
				this.passingSamplesField.getPreferredSize().width,
				this.passingSamplesField.getPreferredSize().height));
		this.passingSamplesPanel.add(new JLabel(" % samples at each sample group."));
		this.passingSamplesPanel.add(Box.createHorizontalGlue());
		this.passingSamplesPanel.addComponentListener(new WindowPackListener(this));

		// Exactly one radio starts selected, chosen by the model's flag. This happens before
		// bindListeners, so it does not echo back into the model.
		if (model.isOperateSamplesSelected()) this.operationRadio.setSelected(true);
		else this.passingRadio.setSelected(true);

		// Operate DataSet
		this.manipulationDataSetLabel = new JLabel("Manipulation in the DataSet:");
		this.manipulationDataSetLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		this.manipulationDataSetPanel = new JPanel();
		this.manipulationDataSetPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		this.manipulationDataSetPanel.setLayout(new BoxLayout(this.manipulationDataSetPanel, BoxLayout.X_AXIS));
		this.manipulationDataSetPanel.add(new JLabel("Passing at "));
		this.passingSampleGroupsField = new JTextField(3);
		this.manipulationDataSetPanel.add(this.passingSampleGroupsField);
		this.passingSampleGroupsField.setDocument(new FloatDocument());
		this.passingSampleGroupsField.setText(String.valueOf(model.getPassingSampleGroups()));
		this.passingSampleGroupsField.setHorizontalAlignment(JTextField.RIGHT);
		this.passingSampleGroupsField.setMaximumSize(new Dimension(
				this.passingSampleGroupsField.getPreferredSize().width,
				this.passingSampleGroupsField.getPreferredSize().height));
		this.manipulationDataSetPanel.add(new JLabel("/"));
		sampleGroupCountLabel = new JLabel("0");
		this.manipulationDataSetPanel.add(sampleGroupCountLabel);
		this.manipulationDataSetPanel.add(new JLabel("  Sample Groups or more."));
		this.manipulationDataSetPanel.add(Box.createHorizontalGlue());

		// The first column holds right-aligned labels. The operation and passing panels have no
		// label, so they sit only in the second column.
		GroupLayout.SequentialGroup xGroup = layout.createSequentialGroup();
		xGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(measurementListLabel)
				.addComponent(dataTableLabel)
				.addComponent(valueLabel)
				.addComponent(this.manipulationDataSetLabel));
		xGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(measurementListDisplayField)
				.addComponent(dataTableField)
				.addComponent(valuePanel)
				.addComponent(this.operationPanel)
				.addComponent(this.passingSamplesPanel)
				.addComponent(this.manipulationDataSetPanel));
		layout.setHorizontalGroup(xGroup);
		// Each parallel group forms one row, centring a label and its control vertically.
		GroupLayout.SequentialGroup yGroup = layout.createSequentialGroup();
		yGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(measurementListLabel)
				.addComponent(measurementListDisplayField));
		yGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(dataTableLabel)
				.addComponent(dataTableField));
		yGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(valueLabel)
				.addComponent(valuePanel));
		yGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(this.operationPanel));
		yGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(this.passingSamplesPanel));
		yGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(this.manipulationDataSetLabel)
				.addComponent(this.manipulationDataSetPanel));
		layout.setVerticalGroup(yGroup);
		// Gaps between components and around the container are added automatically instead of
		// being set per component.
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		// Called last, so that setting initial values above cannot fire edits into the model.
		this.bindListeners();
	}

	private void bindListeners() {
		// Panel
		signalComboBox.addItemListener(e -> model.setSignal((SignalChoice) signalComboBox.getSelectedItem()));
		// JComboBox sends item events for both the deselected and the selected item, so each
		// change makes two calls, both with the current selection.
		signComboBox.addItemListener(e -> model.setSign((Sign) signComboBox.getSelectedItem()));
		operationComboBox.addItemListener(e -> model.setOperation((StatisticType) operationComboBox.getSelectedItem()));
		// Only operationRadio has a listener. Choosing passingRadio deselects it through the
		// ButtonGroup, which sends false to the model.
		operationRadio.addItemListener(e -> model.setOperateSamplesSelected(operationRadio.isSelected()));
		// Typing in the two numeric fields is forwarded through these document listeners.
		this.passingSamplesField.getDocument().addDocumentListener(new FloatTextListener(this));
		this.passingSampleGroupsField.getDocument().addDocumentListener(new IntTextListener(this));

		// Model(beans)
		model.addPropertyChangeListener("measurementList", new MeasurementListListener(this));
		// Model listeners are registered per property name, so each fires only for its own
		// property.
		model.addPropertyChangeListener("datasetOrSampleGroup", new SelectedElementListener(this));
		model.addPropertyChangeListener("signal", new SignComboBoxListener(this));
		model.addPropertyChangeListener("sign", new ConditionPanelListener(this));
		model.addPropertyChangeListener("OperateSamplesSelected", new OperationRadioListener(this));
	}

	/**
	 * PairChoice.ONE builds a lower-cutoff field and any other choice builds an upper-cutoff
	 * field. Each field gets a document listener for typing and an ancestor listener.
	 */
	private JTextField createCutoffField(PairChoice choice) {
		JTextField field = new JTextField(3);
		field.setMaximumSize(new Dimension(
				field.getPreferredSize().width,
				field.getPreferredSize().height));
		field.setHorizontalAlignment(JTextField.RIGHT);
		if (PairChoice.ONE == choice) {
			field.setText(model.getLowerCutoff());
			field.getDocument().addDocumentListener(new LowerCutoffDocumentListener(this));
			// ancestorAdded fires when the field becomes visible, for example when its card is
			// shown. It then writes the field's text to the model, so whichever of the two lower
			// fields is on screen sets the lower cutoff.
			field.addAncestorListener(new LowerCutoffAncestorListener(this));
		} else {
			field.setText(model.getUpperCutoff());
			field.getDocument().addDocumentListener(new ModelTextListener(this));
			field.addAncestorListener(new TextFieldAncestorListener(this));
		}
		return field;
	}

	/**
	 * Replaces the signal choices but tries to keep the user's choice. The same object is kept if
	 * it is still present. Otherwise the first entry is selected, unless an entry with the same
	 * name exists. For example, a previous "Ch1 Raw Signal" choice that is missing from the new
	 * array still selects the new entry of that name.
	 */
	void setSignalComboBoxItems(SignalChoice[] signals) {
		@SuppressWarnings("unchecked")
		final DefaultComboBoxModel<SignalChoice> model =
				(DefaultComboBoxModel<SignalChoice>) signalComboBox.getModel();
		// Captured before the removal, because removing all elements clears the selection.
		final Object selectedItem = model.getSelectedItem();
		model.removeAllElements();
		for (final SignalChoice signal : signals) {
			model.addElement(signal);
		}
		model.setSelectedItem(null);
		// getIndexOf matches by equals, so an equal but different object also counts as present.
		if (0 <= model.getIndexOf(selectedItem)) {
			model.setSelectedItem(selectedItem);
		} else {
			model.setSelectedItem(model.getElementAt(0));
			// A null previous selection keeps the first entry. The loop does not break, so if
			// several entries share the name, the last one is selected.
			if (null != selectedItem) {
				for (int i = 0, n = model.getSize(); i < n; i++) {
					final SignalChoice element = model.getElementAt(i);
					if (((SignalChoice) selectedItem).getName().equals(element.getName()))
						model.setSelectedItem(element);
				}
			}
		}
	}

}
