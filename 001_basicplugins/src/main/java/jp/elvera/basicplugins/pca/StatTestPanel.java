/*
 * Builds the settings panel for fold-change and statistical-test filtering: graph type radio
 * buttons, a fold-change check box and field, a test check box with test and correction combo
 * boxes, and a cutoff field. The panel is its own item and document listener. Each change is
 * written into one SampleSettings object, and then the observer, if any, is told through
 * notifyChanged. Graph type changes go instead through GraphTypeListener to setPlotType.
 * getParameter exposes that same settings object, so readers see later edits.
 */
package jp.elvera.basicplugins.pca;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.elvera.framework.ui.FloatDocument;

public class StatTestPanel extends JPanel implements ItemListener, DocumentListener{

	private JCheckBox foldCheckBox;
	private JTextField foldField;

	private JCheckBox testCheckBox;
	private JComboBox<StatisticalTestType> testComboBox;
	private JComboBox<CorrectionMethod> valueComboBox;
	private final CorrectionMethod[] bhfdrComboData =
			{CorrectionMethod.P_VALUE,
					CorrectionMethod.BH_FDR};
	private final StatisticalTestType[] testComboData =
			{StatisticalTestType.STUDENT,
					StatisticalTestType.WELCH,
					StatisticalTestType.MANN_WHITNEY};

	private JTextField cutoffTextField;

	private static final int PAD = 5;
	private static final int WIDTH_CHK = 130;
	private static final int WIDTH_TXT = 50;

	/**
	 * May be null; every notification checks for it first.
	 */
	final PlotObserver observer;
	private final boolean oneSample;

	/**
	 * Defaults match the initial controls: fold change on at 2, test off, and cutoff 0.05 with
	 * plain p-values.
	 */
	private SampleSettings parameter;

	JRadioButton volcanoButton;
	private JRadioButton histogramButton;

	StatTestPanel(PlotObserver observer){
		this(observer, false);
	}

	StatTestPanel(PlotObserver observer, boolean oneSample){
		this.observer = observer;

		this.oneSample = oneSample;

		// One-sample mode fixes the test type to ONE_SAMPLE from the start.
		if(oneSample) {
			this.parameter = new SampleSettings(
					true, 2.0f,
					false, StatisticalTestType.ONE_SAMPLE, CorrectionMethod.P_VALUE, 0.05f);
		}else {
			this.parameter = new SampleSettings(
					true, 2.0f,
					false, StatisticalTestType.STUDENT, CorrectionMethod.P_VALUE, 0.05f);
		}

		this.initialize();
	}

	void initialize() {

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel pnlGraphType = new JPanel();
		this.add(pnlGraphType);
		pnlGraphType.setLayout(new BoxLayout(pnlGraphType, BoxLayout.X_AXIS));
		pnlGraphType.add(Box.createHorizontalStrut(PAD));
		pnlGraphType.add(new JLabel("Graph :"));

		GraphTypeListener rdListener = new GraphTypeListener(this);

		ButtonGroup gg = new ButtonGroup();
		volcanoButton = new JRadioButton("Volcano Plot", true);
		volcanoButton.addItemListener(rdListener);
		pnlGraphType.add(volcanoButton);
		gg.add(volcanoButton);
		histogramButton = new JRadioButton("Histogram");
		histogramButton.addItemListener(rdListener);
		pnlGraphType.add(histogramButton);
		gg.add(histogramButton);

		pnlGraphType.add(Box.createHorizontalGlue());

		this.add(Box.createVerticalStrut(PAD));



		//			ヴォルカノプロット    ヒストグラム
		//
		//			✔FoldChange:    x    1.5

		//Fold Change
		JPanel pnlFoldChange = new JPanel();
		this.add(pnlFoldChange);
		pnlFoldChange.setLayout(new BoxLayout(pnlFoldChange, BoxLayout.X_AXIS));

		foldCheckBox = new JCheckBox("Fold Change");
		// Selected before the listener is attached, so no change event fires during setup.
		foldCheckBox.setSelected(true);
		pnlFoldChange.add(foldCheckBox);
		// In the two-sample layout both check boxes get this width, so the fold and test rows line
		// up.
		foldCheckBox.setMinimumSize(new Dimension(WIDTH_CHK, foldCheckBox.getMinimumSize().height));
		foldCheckBox.setMaximumSize(new Dimension(WIDTH_CHK, foldCheckBox.getMaximumSize().height));
		foldCheckBox.addItemListener(this);

		pnlFoldChange.add(new JLabel("x"));
		pnlFoldChange.add(Box.createRigidArea(new Dimension(PAD, 10)));

		foldField = new JTextField();
		pnlFoldChange.add(foldField);
		foldField.setMaximumSize(new Dimension(WIDTH_TXT, foldField.getPreferredSize().height));
		foldField.setMinimumSize(new Dimension(WIDTH_TXT, foldField.getMinimumSize().height));
		foldField.setDocument(new FloatDocument());
		// The text is set after the FloatDocument is installed and before the document listener is
		// added, so setup neither rewrites the settings nor notifies the observer.
		foldField.setText("2");
		foldField.setHorizontalAlignment(SwingConstants.RIGHT);

		foldField.getDocument().addDocumentListener(this);
		pnlFoldChange.add(Box.createRigidArea(new Dimension(Short.MAX_VALUE, 10)));

		this.add(Box.createRigidArea(new Dimension(PAD, PAD)));

		//Parameter
		//       ✔One Sample T-Test 　 BH-FDR 　　　　　　　　＜ x.xx
		JPanel pnlParameter = new JPanel();
		this.add(pnlParameter);

		pnlParameter.setLayout(new BoxLayout(pnlParameter, BoxLayout.X_AXIS));

		//p値・ttest
		if(this.oneSample) {
			testCheckBox = new JCheckBox("One Sample T-Test");
			pnlParameter.add(testCheckBox);
			testCheckBox.addItemListener(this);

			// In one-sample mode the combo box is created but neither shown nor listened to; it
			// must still exist because the test check box handler enables and disables it.
			testComboBox = new JComboBox<StatisticalTestType>(testComboData);
		}else {
			testCheckBox = new JCheckBox("Statistical Test");
			pnlParameter.add(testCheckBox);
			testCheckBox.setMinimumSize(new Dimension(WIDTH_CHK, testCheckBox.getMinimumSize().height));
			testCheckBox.setMaximumSize(new Dimension(WIDTH_CHK, testCheckBox.getMaximumSize().height));
			testCheckBox.addItemListener(this);

			testComboBox = new JComboBox<StatisticalTestType>(testComboData);
			pnlParameter.add(testComboBox);
			testComboBox.setMaximumSize(new Dimension(testComboBox.getMaximumSize().width, testComboBox.getPreferredSize().height));
			testComboBox.addItemListener(this);
			testComboBox.setEnabled(false);
		}
		pnlParameter.add(Box.createRigidArea(new Dimension(PAD, PAD)));

		//p値・BH-FDR
		valueComboBox = new JComboBox<CorrectionMethod>(bhfdrComboData);
		pnlParameter.add(valueComboBox);
		valueComboBox.setMaximumSize(new Dimension(valueComboBox.getMaximumSize().width, valueComboBox.getPreferredSize().height));
		valueComboBox.addItemListener(this);
		valueComboBox.setEnabled(false);
		pnlParameter.add(Box.createRigidArea(new Dimension(PAD, PAD)));

		pnlParameter.add(new JLabel("<"));
		pnlParameter.add(Box.createRigidArea(new Dimension(PAD, PAD)));

		//閾値
		cutoffTextField = new JTextField();
		pnlParameter.add(cutoffTextField);
		cutoffTextField.setMaximumSize(new Dimension(WIDTH_TXT, cutoffTextField.getPreferredSize().height));
		cutoffTextField.setMinimumSize(new Dimension(WIDTH_TXT, cutoffTextField.getMinimumSize().height));
		cutoffTextField.setDocument(new FloatDocument());
		cutoffTextField.setText("0.05");
		cutoffTextField.setHorizontalAlignment(SwingConstants.RIGHT);

		cutoffTextField.getDocument().addDocumentListener(this);
		pnlParameter.add(Box.createRigidArea(new Dimension(Short.MAX_VALUE, 10)));

		// Like the two combo boxes, the cutoff field stays disabled until the test check box is
		// ticked.
		cutoffTextField.setEnabled(false);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean changed = false;

		if(e.getSource() == foldCheckBox) {
			if(foldCheckBox.isSelected()) {
				parameter.setFoldChangeEnabled(true);
				foldField.setEnabled(true);
			}else {
				parameter.setFoldChangeEnabled(false);
				foldField.setEnabled(false);
			}
			changed = true;
		}
		else if(e.getSource() == testCheckBox) {
			// One flag drives the settings and all three test controls together.
			boolean isSelected = testCheckBox.isSelected();
			parameter.setCutoffEnabled(isSelected);
			testComboBox.setEnabled(isSelected);
			valueComboBox.setEnabled(isSelected);
			cutoffTextField.setEnabled(isSelected);
			changed = true;
		}
		else if(e.getSource()==testComboBox) {
			// A combo box fires DESELECTED for the old item and SELECTED for the new one; handling
			// only SELECTED limits each choice to one update and one notification.
			if(e.getStateChange() == ItemEvent.SELECTED) {

				StatisticalTestType test;
				if(this.oneSample) {
					test = StatisticalTestType.ONE_SAMPLE;
				} else {
					test = (StatisticalTestType) testComboBox.getSelectedItem();
				}

				parameter.setTestType(test);
				changed = true;
			}
		}
		else if(e.getSource()==valueComboBox) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				CorrectionMethod correction = (CorrectionMethod) valueComboBox.getSelectedItem();
				parameter.setCorrectionMethod(correction);
				changed = true;
			}
		}

		// Events that change nothing relevant, such as a DESELECTED combo event, send no
		// notification.
		if(changed) {
			this.notifyObserver();
		}
	}

	private void notifyObserver() {
		if(this.observer != null) {
			this.observer.notifyChanged();
		}
	}

	public SampleSettings getParameter() {
		return parameter;
	}

	/**
	 * Called on every edit of either field; e.g. typing "1.5" in the fold field stores 1.5 as the
	 * fold change.
	 */
	private void updateParameterFromFields() {
		float tmpFoldChange = 0.0f;
		// An empty fold field stores 0 only while the fold check box is off; when it is on, the
		// previous value is kept. The cutoff below is read either way.
		if (!foldField.getText().isEmpty()) {
			try {
				tmpFoldChange = Float.parseFloat(foldField.getText());
			} catch (NumberFormatException e) {
				// Text that does not parse keeps the previous fold change.
				tmpFoldChange = parameter.getFoldChange();
			}
		} else if (foldCheckBox.isSelected()) {
			tmpFoldChange = parameter.getFoldChange();
		}

		parameter.setFoldChange(tmpFoldChange);

		// The fold change is already stored, so an early return below skips only the cutoff.
		// Unparseable text, or an empty field while the test is on, keeps the previous cutoff; an
		// empty field with the test off stores 0.
		float tmpCutoff = 0.0f;
		if (!cutoffTextField.getText().isEmpty()) {
			try {
				tmpCutoff = Float.parseFloat(cutoffTextField.getText());
			} catch (NumberFormatException e) {
				return;
			}
		} else if (testCheckBox.isSelected()) {
			return;
		}

		parameter.setCutoff(tmpCutoff);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Any edit, including one whose text did not parse, still notifies the observer.
		this.updateParameterFromFields();
		this.notifyObserver();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		this.updateParameterFromFields();
		this.notifyObserver();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		this.updateParameterFromFields();
		this.notifyObserver();
	}

	/**
	 * Disabling forces the histogram and turns the test off; these selection changes fire the
	 * graph-type listener and, if the box was ticked, itemStateChanged, so the observer learns of
	 * both. The histogram button itself stays enabled.
	 */
	public void setGraphSelectorEnabled(boolean isEnabled) {
		volcanoButton.setEnabled(isEnabled);
		testCheckBox.setEnabled(isEnabled);

		if(!isEnabled) {
			histogramButton.setSelected(true);
			testCheckBox.setSelected(false);
		}
	}
}
