/*
 * Builds the Swing form that edits a FilterSettings model: drop targets for the measurement list
 * and the dataset or sample group, a value row of signal, sign and threshold inputs, a radio
 * choice between a per-sample-group statistic and a passing-sample percentage, and the number of
 * sample groups that must pass. User edits flow into the model through the item and document
 * listeners added in addListeners. Model property changes flow back through separate listener
 * classes that read this panel's package-private fields. The constructor must receive the model
 * before buildLayout, since every control takes its starting value from it.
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
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.elvera.framework.filter.Sign;
import jp.elvera.framework.ui.FloatDocument;

public class FilterPanel extends JPanel {
	/** Logger */
	final static Logger									logger				= Logger.getLogger(FilterPanel.class.getName());
	/** 初期Signalデータ */
	private final Signal								initialData[]		= { new Signal("Processed Signal", true), new Signal("Ch1 Raw Signal", true) };
	/**
	 * Card names under which the single-cutoff and range panels are registered in conditionPanel's
	 * CardLayout; cardLayout.first shows the normal card at start because it was added first.
	 */
	private final static String							normalCard			= "Normal";
	private final static String							rangeCard			= "Range";
	/**
	 * Read directly by the listener classes in this package; it is assigned only in the
	 * constructor.
	 */
	FilterSettings										model;
	JTextField											measurementListDisplayField;
	JTextField											dataTableField;
	/**
	 * Starts with the two initialData signals and is refilled only through setSignalComboBoxItems.
	 */
	private JComboBox<Signal>							signalComboBox;
	JComboBox<Sign>										signComboBox;
	JComboBox<Statistic>								operationComboBox;
	/**
	 * Carries no text of its own; operationComboBox and the label that follows it serve as its
	 * caption.
	 */
	JRadioButton										operationRadio;
	JRadioButton										passingRadio;
	private JTextField									passingSamplesField;
	JTextField											passingSampleGroupsField;
	/** カットオフ条件入力フィールドを表すパネル */
	JPanel												conditionPanel;
	/** カットオフ開閉値を入力するフィールドを表すパネル */
	private JPanel										cutoffPanel;
	/** カットオフ下限-上限をを入力するフィールドを表すパネル */
	private JPanel										rangePanel;
	/** サンプルグループを検巣する際に、含まれる１点のデータを判定する演算子を表すパネル */
	JPanel												operationPanel;
	/** パスするサンプルの割合を指定するフィールドを表すパネル */
	JPanel												passingSamplesPanel;
	/** DataSet内の操作を表すラベル */
	JLabel												manipulationDataSetLabel;
	/** パスするサンプルグループの最少個数を指定するパネル */
	JPanel												manipulationDataSetPanel;
	/** Sample Groupの個数を表すラベル */
	JLabel												sampleGroupCountLabel;

	FilterPanel(final FilterSettings model) {
		this.model = model;
		buildLayout();
	}

	/**
	 * Create layout
	 */
	private void buildLayout() {
		// UIの組み立て
		final GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		// Measurement Listの入力フィールド
		final JLabel measurementListLabel = new JLabel("Measurement List:");
		measurementListLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		measurementListDisplayField = new JTextField(" ");
		measurementListDisplayField.setEditable(false);
		// Non-editable; its content comes from drops handled by its TransferHandler and from
		// MeasurementListChangeListener.
		measurementListDisplayField.setTransferHandler(new MeasurementListDropHandler(this));
		// データテーブルの入力フィールド
		final JLabel dataSetLabel = new JLabel("DataSet or Sample Group:");
		dataSetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dataTableField = new JTextField(" ");
		dataTableField.setEditable(false);
		// Same pattern for the dataset field: DataSetDropHandler stores the dropped element in the
		// model, and DataSetChangeListener writes its name back here.
		dataTableField.setTransferHandler(new DataSetDropHandler(this));
		// Conditionの入力
		final JLabel valueLabel = new JLabel("Value to Filter:");
		// The matching 20-pixel top insets on the label and the panel keep both cells of this row
		// aligned.
		valueLabel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		final JPanel valuePanel = new JPanel();
		valuePanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.X_AXIS));
		// 条件のオペランド
		signalComboBox = new JComboBox<Signal>(new DefaultComboBoxModel<Signal>(initialData));
		// Capping the maximum size at the preferred size stops BoxLayout from stretching the combo
		// across the row; the same cap is used for the other combos and numeric fields.
		signalComboBox.setMaximumSize(new Dimension(signalComboBox.getPreferredSize().width, signalComboBox.getPreferredSize().height));
		signalComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		valuePanel.add(signalComboBox);
		valuePanel.add(Box.createHorizontalStrut(5));
		// 演算子
		signComboBox = new JComboBox<Sign>(new DefaultComboBoxModel<Sign>(model.getSigns()));
		signComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		signComboBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		signComboBox.setMaximumSize(new Dimension(signComboBox.getPreferredSize().width, signComboBox.getPreferredSize().height));
		signComboBox.setSelectedItem(model.getSign());
		valuePanel.add(signComboBox);
		valuePanel.add(Box.createHorizontalStrut(5));

		// 閾値
		conditionPanel = new JPanel();
		final CardLayout cardLayout = new CardLayout();
		conditionPanel.setLayout(cardLayout);
		// 単一閾値パネル
		cutoffPanel = new JPanel();
		cutoffPanel.setLayout(new BoxLayout(cutoffPanel, BoxLayout.X_AXIS));
		// Two separate RangeBound.ONE fields exist, one per card, and both are bound to cutoff1;
		// see createField.
		cutoffPanel.add(createField(RangeBound.ONE));
		cutoffPanel.add(Box.createHorizontalGlue());
		conditionPanel.add(cutoffPanel, normalCard);

		// 範囲パネル
		rangePanel = new JPanel();
		rangePanel.setLayout(new BoxLayout(rangePanel, BoxLayout.X_AXIS));
		// 1つ目の閾値フィールド
		rangePanel.add(createField(RangeBound.ONE));
		rangePanel.add(new JLabel(" < value < "));
		// ２つ目の閾値フィールド
		rangePanel.add(createField(RangeBound.TWO));
		// 横方向につめる
		rangePanel.add(Box.createHorizontalGlue());
		conditionPanel.add(rangePanel, rangeCard);
		// Overrides the CardLayout's computed preferred size, which would otherwise be the larger
		// of the two cards.
		conditionPanel.setPreferredSize(new Dimension(200, 20));

		cardLayout.first(conditionPanel);
		valuePanel.add(conditionPanel);
		valuePanel.add(Box.createHorizontalGlue());

		// Middle Line
		final ButtonGroup buttonGroup = new ButtonGroup();
		// オペレータを表すコンボ
		operationPanel = new JPanel();
		operationPanel.setLayout(new BoxLayout(operationPanel, BoxLayout.X_AXIS));
		operationRadio = new JRadioButton();
		// The ButtonGroup makes operationRadio and passingRadio mutually exclusive, so the state
		// of one radio determines the other.
		buttonGroup.add(operationRadio);
		operationPanel.add(operationRadio);
		operationComboBox = new JComboBox<Statistic>(new DefaultComboBoxModel<Statistic>(Statistic.values()));
		operationPanel.add(operationComboBox);
		operationComboBox.setToolTipText("<html>Skewness: adjusted Fisher-Pearson sample skewness per sample group.<br>NaN/infinite values are omitted; at least 3 finite values and nonzero variance are required.<br>Undefined results never pass a condition and are omitted from the histogram.<br>Use In Range with negative and positive cutoffs to select skewness near zero.<br>Small samples give unstable estimates; combine with SD/CV.<br>Processed Signal depends on the current normalization; check distributions before reusing the list.</html>");
		operationComboBox.getModel().setSelectedItem(model.getSampleOperator());
		operationComboBox.setMaximumSize(new Dimension(operationComboBox.getPreferredSize().width, operationComboBox.getPreferredSize().height));
		operationPanel.add(new JLabel("of values at each sample group."));
		operationPanel.add(Box.createHorizontalGlue());
		operationPanel.addComponentListener(new WindowPackListener(this));

		// 下の行
		passingSamplesPanel = new JPanel();
		passingSamplesPanel.setLayout(new BoxLayout(passingSamplesPanel, BoxLayout.X_AXIS));
		passingRadio = new JRadioButton("Passing more than ");
		buttonGroup.add(passingRadio);
		passingSamplesPanel.add(passingRadio);
		// パーセンテージ入力フィールド
		// ３桁分の幅にとどめ、パネル境界を超えて広がらないようにする。
		passingSamplesField = new JTextField(3);
		passingSamplesPanel.add(passingSamplesField);
		// The document is replaced before the text is set and before addListeners runs, so
		// FloatFieldHandler ends up attached to this FloatDocument rather than to the default one.
		passingSamplesField.setDocument(new FloatDocument());
		passingSamplesField.setText(String.valueOf(model.getPassingSamplePercentage()));
		passingSamplesField.setHorizontalAlignment(SwingConstants.RIGHT);
		passingSamplesField.setMaximumSize(new Dimension(passingSamplesField.getPreferredSize().width, passingSamplesField.getPreferredSize().height));
		passingSamplesPanel.add(new JLabel(" % samples at each sample group."));
		passingSamplesPanel.add(Box.createHorizontalGlue());
		passingSamplesPanel.addComponentListener(new WindowPackListener(this));

		// The initial radio choice mirrors the model; OperateSamplesListener keeps it in sync
		// afterwards.
		if (model.isOperateSamplesSelected()) {
			operationRadio.setSelected(true);
		}
		else {
			passingRadio.setSelected(true);
		}

		// Manipulation in the DataSet
		manipulationDataSetLabel = new JLabel("Manipulation in the DataSet:");
		manipulationDataSetLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		manipulationDataSetPanel = new JPanel();
		manipulationDataSetPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		manipulationDataSetPanel.setLayout(new BoxLayout(manipulationDataSetPanel, BoxLayout.X_AXIS));
		// "Passing at "
		manipulationDataSetPanel.add(new JLabel("Passing at "));

		// Sample Group count
		// ３桁分の幅にとどめ、パネル境界を超えて広がらないようにする。
		passingSampleGroupsField = new JTextField(3);
		manipulationDataSetPanel.add(passingSampleGroupsField);
		passingSampleGroupsField.setDocument(new FloatDocument());
		// The initial count text comes from the model, but DataSetChangeListener overwrites it
		// with the full sample-group count whenever the dataset changes.
		passingSampleGroupsField.setText(String.valueOf(model.getPassingSampleGroupCount()));
		passingSampleGroupsField.setHorizontalAlignment(SwingConstants.RIGHT);
		passingSampleGroupsField.setMaximumSize(new Dimension(passingSampleGroupsField.getPreferredSize().width, passingSampleGroupsField.getPreferredSize().height));
		// "/";
		manipulationDataSetPanel.add(new JLabel("/"));

		// SampleGroup Count
		sampleGroupCountLabel = new JLabel("0");
		manipulationDataSetPanel.add(sampleGroupCountLabel);
		// " Sample Groups or more."
		manipulationDataSetPanel.add(new JLabel("  Sample Groups or more."));
		manipulationDataSetPanel.add(Box.createHorizontalGlue());

		// 横方向の並び
		final SequentialGroup horizontalGroup = layout.createSequentialGroup();
		// Two columns: right-aligned labels, then controls; operationPanel and passingSamplesPanel
		// have no label and occupy only the second column.
		horizontalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(measurementListLabel).addComponent(dataSetLabel)
				.addComponent(valueLabel).addComponent(manipulationDataSetLabel));
		horizontalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(measurementListDisplayField).addComponent(dataTableField)
				.addComponent(valuePanel).addComponent(operationPanel).addComponent(passingSamplesPanel).addComponent(manipulationDataSetPanel));
		layout.setHorizontalGroup(horizontalGroup);

		// 縦方向の並び
		final SequentialGroup verticalGroup = layout.createSequentialGroup();
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(measurementListLabel).addComponent(measurementListDisplayField));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(dataSetLabel).addComponent(dataTableField));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(valueLabel).addComponent(valuePanel));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(operationPanel));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(passingSamplesPanel));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(manipulationDataSetLabel).addComponent(manipulationDataSetPanel));
		layout.setVerticalGroup(verticalGroup);

		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		// Listeners are attached last so that the setText and setSelected calls above do not fire
		// model setters.
		addListeners();
	}

	private void addListeners() {
		// 各コントロールへのリスナー追加
		signalComboBox.addItemListener(e -> model.setSignal((Signal) signalComboBox.getSelectedItem()));
		signComboBox.addItemListener(e -> model.setSign((Sign) signComboBox.getSelectedItem()));
		operationComboBox.addItemListener(e -> model.setSampleOperator((Statistic) operationComboBox.getSelectedItem()));
		// Only operationRadio has a listener: picking passingRadio deselects it through the
		// ButtonGroup, which fires this listener with false.
		operationRadio.addItemListener(e -> model.setOperateSamplesSelected(operationRadio.isSelected()));
		passingSamplesField.getDocument().addDocumentListener(new FloatFieldHandler(this));
		passingSampleGroupsField.getDocument().addDocumentListener(new IntegerFieldHandler(this));

		// モデルの変更をリッスンする
		// Measurement Listの変更
		model.addPropertyChangeListener("measurementList", new MeasurementListChangeListener(this));
		// DataSetの変更
		model.addPropertyChangeListener("datasetOrSampleGroup", new DataSetChangeListener(this));
		// シグナルの変更処理
		model.addPropertyChangeListener("signal", new SignComboBoxUpdater(this));
		// 演算子の変更処理
		model.addPropertyChangeListener("sign", new ConditionPanelSwitcher(this));
		// サンプルグループの中の要素に対する演算子の変更
		model.addPropertyChangeListener("OperateSamplesSelected", new OperateSamplesListener(this));
	}

	/**
	 * 数値を入力するテキストフィールドを作成
	 *
	 * @return JTextField
	 */
	private JTextField createField(final RangeBound rangeBound) {
		final JTextField field = new JTextField(3);
		field.setMaximumSize(new Dimension(field.getPreferredSize().width, field.getPreferredSize().height));
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		// ONE fields read and write cutoff1, and TWO fields cutoff2. Because cutoffPanel and
		// rangePanel each hold a ONE field, the ancestor listener re-sends a field's text when its
		// card becomes visible, so the model holds the value of the field the user can see.
		if (RangeBound.ONE == rangeBound) {
			field.setText(model.getCutoff1());
			// The listener is added after setText, so the initial value is not echoed back into
			// the model.
			field.getDocument().addDocumentListener(new FirstFieldTextListener(this));
			field.addAncestorListener(new FirstFieldAncestorListener(this));
		}
		else {
			field.setText(model.getCutoff2());
			field.getDocument().addDocumentListener(new SecondFieldTextListener(this));
			field.addAncestorListener(new SecondFieldAncestorListener(this));
		}
		return field;
	}

	/**
	 * Set data items of Signal combo box
	 */
	void setSignalComboBoxItems(final Signal[] signals) {
		// This local model is the combo's DefaultComboBoxModel and shadows the FilterSettings
		// field.
		final DefaultComboBoxModel<Signal> model = (DefaultComboBoxModel<Signal>) signalComboBox.getModel();
		// Remembered before clearing, since removeAllElements resets the selection.
		final Object selectedItem = model.getSelectedItem();

		model.removeAllElements();
		for (final Signal signal : signals) {
			model.addElement(signal);
		}

		// addElement auto-selects the first element added to an empty model; clearing that
		// selection here makes the following selection a real change, so the combo's item listener
		// forwards it to FilterSettings.setSignal.
		model.setSelectedItem(null);
		// indexOf matches by equals, so the previous object stays selected when the new list
		// contains an equal signal.
		if (model.getIndexOf(selectedItem) >= 0) {
			// シグナルのリストに変更前のシグナルが含まれていれば、選択を変更前に設定する。
			model.setSelectedItem(selectedItem);
		}
		else {
			// Falls back to the first signal; with an empty array, getElementAt(0) yields null and
			// nothing is selected.
			model.setSelectedItem(model.getElementAt(0));
			if (null != selectedItem) {
				// 変更前に選択されていたシグナルと同じ名前のシグナルを選択する
				final int size = model.getSize();
				// Name match: if the old selection was "Ch1 Raw Signal" from the previous list and
				// the new list holds a different object with that name, that object is selected
				// instead of the first entry; the loop does not break, so the last same-named
				// entry wins.
				for (int index = 0; index < size; ++index) {
					final Signal item = model.getElementAt(index);
					if (((Signal) selectedItem).getName().equals(item.getName())) {
						model.setSelectedItem(item);
					}
				}
			}
		}
	}
}
