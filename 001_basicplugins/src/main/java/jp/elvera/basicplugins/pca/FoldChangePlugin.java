package jp.elvera.basicplugins.pca;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.math.BhFdr;
import jp.elvera.framework.math.MannWhitneyUTest;
import jp.elvera.framework.math.SubioMath;
import jp.elvera.framework.math.TTestWrapper;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISampleSignalMap.LogBase;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.ISeriesManager;
import jp.elvera.framework.model.ISignal;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.preference.IPreference;
import jp.elvera.framework.ui.FrameworkComponentUtilities;

public class FoldChangePlugin implements PlotObserver, IActionPlugin {

	private static final String TITLE = "Compare 2 Groups";
	
	/**
	 * Logger.
	 */
	static final Logger LOGGER = Logger.getLogger(FoldChangePlugin.class.getName());
	
	/**
	 * Main Frame.
	 */
	JFrame mainFrame;
	
	/**
	 * preview button.
	 */
	JButton previewButton;
	
	/**
	 * Plot of volcano.
	 */
	private VolcanoPlot volcanoPlot;
	
	/**
	 * save image button.
	 */
	JButton saveImageButton;
	
	/**
	 * save list button.
	 */
	JButton saveListButton;
	
	/**
	 * sample group1.
	 */
	ISampleGroup group1 = null;
	
	/**
	 * sample group2.
	 */
	ISampleGroup group2 = null;
	
	/**
	 * log fold-change data.
	 */
	float[] logFoldChanges;

	/**
	 * P-Value data.
	 * If the q-value method is selected, q-values are adopted instead of P-values.
	 */
	float[] pValues;

	/**
	 * measurement list.
	 */
	IMeasurementList measurementList;
	
	/**
	 * panel for statistical method settings.
	 */
	StatTestPanel statTestPanel;
	
	/**
	 * field of sample group1.
	 */
	JTextField group1Field;
	
	/**
	 * field of sample group2.
	 */
	JTextField group2Field;
	
	/**
	 * field of measurement list.
	 */
	JTextField measurementListField;

	/**
	 * "P-Value".
	 */
	private static final String P_VALUE_LABEL = "P-Value";
	
	/**
	 * "Q-Value".
	 */
	private static final String Q_VALUE_LABEL = "Q-Value";
	
	/**
	 * "Fold Change".
	 */
	private static final String FOLD_CHANGE_LABEL = "Fold Change";

	private static final String VOLCANO_PLOT_CARD = "Volcano Plot";
	private static final String HISTOGRAM_CARD = "Histogram";
	private JPanel cardPanel;
	private HistogramPlot histogramPlot;
	
	public FoldChangePlugin() {
		
		buildUi();
		
	}
	
	/**
	 * Load the UI components. 
	 */
	private void buildUi() {
		
		mainFrame = new JFrame();
		mainFrame.setIconImage(DisplayUtil.getIcon().getImage());
		mainFrame.setTitle(TITLE);
		mainFrame.setAlwaysOnTop(true);
		
		Container contentPane = mainFrame.getContentPane();
		((JComponent)contentPane).setBorder(new EmptyBorder(10, 5, 5, 5));
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		
		JPanel formPanel = new JPanel();
		formPanel.setLayout(new BoxLayout(formPanel, BoxLayout.PAGE_AXIS));
		
		// form area
		JPanel fieldsPanel = new JPanel();
		formPanel.add(fieldsPanel);
		
		// measurement list
		GroupLayout fieldsLayout = new GroupLayout(fieldsPanel);
		fieldsPanel.setLayout(fieldsLayout);
		fieldsLayout.setAutoCreateGaps(true);
		fieldsLayout.setAutoCreateContainerGaps(true);
		JLabel measurementListLabel = new JLabel("Measurement List:");
		fieldsPanel.add(measurementListLabel);
		measurementListField = new JTextField(" ");
		fieldsPanel.add(measurementListField);
		measurementListField.setEditable(false);
		measurementListField.setTransferHandler(new SeriesTransferHandler(this));
		
		// sample group1
		JLabel group1Label = new JLabel("Sample Group1:");
		fieldsPanel.add(group1Label);
		group1Field = new JTextField(" ");
		fieldsPanel.add(group1Field);
		group1Field.setEditable(false);
		group1Field.setTransferHandler(new SeriesTransferHandler(this));
		
		// sample group2
		JLabel group2Label = new JLabel("Sample Group2:");
		fieldsPanel.add(group2Label);
		group2Field = new JTextField(" ");
		fieldsPanel.add(group2Field);
		group2Field.setEditable(false);
		group2Field.setTransferHandler(new SeriesTransferHandler(this));
		
		// layout the fields
		SequentialGroup hGroup = fieldsLayout.createSequentialGroup();
		{
			ParallelGroup lGroup = fieldsLayout.createParallelGroup(Alignment.TRAILING);
			lGroup.addComponent(measurementListLabel);
			lGroup.addComponent(group1Label);
			lGroup.addComponent(group2Label);
			hGroup.addGroup(lGroup);

			ParallelGroup cGroup = fieldsLayout.createParallelGroup();
			cGroup.addComponent(measurementListField);
			cGroup.addComponent(group1Field);
			cGroup.addComponent(group2Field);
			hGroup.addGroup(cGroup);

		}
		fieldsLayout.setHorizontalGroup(hGroup);
		
		SequentialGroup vGroup = fieldsLayout.createSequentialGroup();
		{
			ParallelGroup pGroup = fieldsLayout.createParallelGroup(Alignment.BASELINE);
			pGroup.addComponent(measurementListLabel);
			pGroup.addComponent(measurementListField);
			vGroup.addGroup(pGroup);
		}
		{
			ParallelGroup pGroup = fieldsLayout.createParallelGroup(Alignment.BASELINE);
			pGroup.addComponent(group1Label);
			pGroup.addComponent(group1Field);
			vGroup.addGroup(pGroup);
		}
		{
			ParallelGroup pGroup = fieldsLayout.createParallelGroup(Alignment.BASELINE);
			pGroup.addComponent(group2Label);
			pGroup.addComponent(group2Field);
			vGroup.addGroup(pGroup);
		}
		fieldsLayout.setVerticalGroup(vGroup);
		
		formPanel.add(Box.createRigidArea(new Dimension(2, 5)));

		cardPanel = new JPanel(new CardLayout());
		formPanel.add(cardPanel);
		cardPanel.setPreferredSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
		
		volcanoPlot = new VolcanoPlot();
		cardPanel.add(volcanoPlot, VOLCANO_PLOT_CARD);
		
		histogramPlot = new HistogramPlot();
		cardPanel.add(histogramPlot, HISTOGRAM_CARD);

		contentPane.add(formPanel);
		
		contentPane.add(Box.createRigidArea(new Dimension(5, 5)));
		
		// buttons and test parameter panel
		JPanel bottomPanel = new JPanel();
		contentPane.add(bottomPanel);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.PAGE_AXIS));

		statTestPanel = new StatTestPanel(this);
		bottomPanel.add(statTestPanel);
		statTestPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
		
		bottomPanel.add(Box.createRigidArea(new Dimension(2,5)));
		
		JPanel buttonPanel = new JPanel();
		bottomPanel.add(buttonPanel);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
		buttonPanel.add(Box.createHorizontalStrut(5));

		buttonPanel.add(FrameworkComponentUtilities.createOpenTutorialLink(getTutorialUrl()));
		
		buttonPanel.add(Box.createHorizontalGlue());

		// preview button
		previewButton = new JButton("Preview");
		buttonPanel.add(previewButton);
		previewButton.addActionListener(new FoldChangeButtonListener(this));
		
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 5)));
		
		// save image button
		saveImageButton = new JButton("Save Image");
		buttonPanel.add(saveImageButton);
		saveImageButton.addActionListener(new FoldChangeButtonListener(this));

		buttonPanel.add(Box.createRigidArea(new Dimension(5, 5)));

		// save list button
		saveListButton = new JButton("Save List");
		buttonPanel.add(saveListButton);
		saveListButton.addActionListener(new FoldChangeButtonListener(this));
		
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 5)));
		
		// cancel button
		JButton cancelButton = new JButton("Cancel");
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(e->mainFrame.setVisible(false));
	}
	
	@Override
	public void notifyChanged() {

		computeData();

	}

	/**
	 * Calculates the data to display on the graph.
	 * Build DataPonts and passed to the Plot.
	 */
	final void computeData() {

		// Without all three inputs both plots are cleared and the cached arrays keep their
		// previous contents, so the save-list handler may still read results from an earlier run.
		if (group1 == null || group2 == null || measurementList == null) {
			volcanoPlot.setData(null);
			histogramPlot.setData(null);
			return;
		}

		SampleSettings sampleSettings = statTestPanel.getParameter();

		// Prepare arrays for calculation
		Float[] samples1 = new Float[group1.getSamples().length];
		Float[] samples2 = new Float[group2.getSamples().length];

		// fold-change
		logFoldChanges = new float[measurementList.size()];
		pValues = new float[measurementList.size()];

		// Running the statistical test
		TTestWrapper tTestWrapper = new TTestWrapper();
		MannWhitneyUTest mannWhitneyUTest = new MannWhitneyUTest();

		StatisticalTestType statisticalTestType = sampleSettings.getTestType();

		ISeries series = measurementList.getSeries();
		ISampleSignalMap sampleSignalMap = series.getSampleSignalMap();
		 
		// determine log-base
		LogBase logBase = sampleSignalMap.getLogBase();
		// For NONE this is 1, but the value is only read in the logged branch, so a base of 1 is
		// never raised to a power.
		double logBaseValue = logBaseToValue(logBase);
		
		// The list is copied once so that indexed access by signalIndex matches the positions in
		// logFoldChanges and pValues.
		List<IMeasurement> measurements = new ArrayList<>(measurementList);

		ISample[] group1Samples = group1.getSamples();
		ISample[] group2Samples = group2.getSamples();

		int nSignal = measurements.size();

		for (int signalIndex = 0; signalIndex < nSignal; signalIndex++) {
			int index = 0;
			for (ISample sample1 : group1Samples) {
				
				ISignal signal1 = sampleSignalMap.getSignal(
						sample1.getID(),
						measurements.get(signalIndex).getID());
				
				if (signal1 == null) {
					// A sample with no signal for this measurement becomes NaN, so the group mean
					// and the test see a missing value instead of a zero.
					samples1[index] = Float.NaN;
				} else {
					// get the signal.
					samples1[index] = signal1.getProcessedSignal();
				}
				index++;
			}
			
			index = 0;
			for (ISample sample2 : group2Samples) {
				
				ISignal signal2 = sampleSignalMap.getSignal(
						sample2.getID(),
						measurements.get(signalIndex).getID());
				
				if (signal2 == null) {
					samples2[index] = Float.NaN;
				} else {
					// get the signal.
					samples2[index] = signal2.getProcessedSignal();
				}
				index++;
			}

			// if no log mode.
			if (logBase == LogBase.NONE) {
				// Since logarithmic transformation is nonlinear, the fold-change should be re-calculated.
				float foldChange = SubioMath.getMean(samples1) / SubioMath.getMean(samples2);
				// A ratio is undefined or unusable when the group2 mean is 0, when either mean is
				// NaN, or when the ratio is negative or zero. Such a row gets a NaN log
				// fold-change and cannot be plotted.
				if (Float.isInfinite(foldChange) || Float.isNaN(foldChange) || foldChange <= 0.f) {
					logFoldChanges[signalIndex] = Float.NaN;
				} else {
					// On a linear scale the fold change is the ratio of the means, stored as log2.
					// For example, means of 8 and 2 give a ratio of 4 and a value of 2.
					logFoldChanges[signalIndex] = SubioMath.log2(foldChange);
				}
			} else {
				// If the signal is output as the log of the original signal,
				// the log-fold-change is calculated by unscaling them
				// (e.g., raising the signal to the base of the logarithm).
				// If it is logal transform by other than base 2, re-calculates a base 2 based log value.
				float logFoldChange = SubioMath.getMean(samples1)
						- SubioMath.getMean(samples2);
				
				// A difference of means in another base is converted to log2 by raising the base
				// to it and taking log2. For base 10, a difference of 1 gives 10^1 = 10 and
				// log2(10) ≈ 3.32.
				if (logBase != LogBase.BASE_2) {
					// it should transformed from a log of another base to a log of base 2.
					float naturalChange = (float) Math.pow(logBaseValue, logFoldChange);
					logFoldChange = SubioMath.log2(naturalChange);
				}
				
				logFoldChanges[signalIndex] = logFoldChange;
				
			}
			
			
			// Execute the statistical test.
			try {
				if (statisticalTestType == StatisticalTestType.STUDENT) {
					pValues[signalIndex] = tTestWrapper.studentsTTest(samples1, samples2);
				} else if (statisticalTestType == StatisticalTestType.WELCH) {
					pValues[signalIndex] = tTestWrapper.welchTTest(samples1, samples2);
				} else {
					// Every test type that is neither STUDENT nor WELCH uses the Mann-Whitney U
					// test.
					pValues[signalIndex] = mannWhitneyUTest.test(samples1, samples2);
				}
			} catch (Exception e) {
				// p-value is NaN when an exception occurs.
				pValues[signalIndex] = Float.NaN;
				LOGGER.fine("test:Exception");
			}
		}

		// If the BH_FDR correction method is selected, replace pvalues to q-values.
		boolean isQValue = false;
		if (sampleSettings.getCorrectionMethod() == CorrectionMethod.BH_FDR) {
			isQValue = true;
		}

		if (isQValue) {
			// The q-values replace the p-values in the same array positions, so later steps and
			// the save-list output treat them in the same way.
			pValues = new BhFdr(pValues).getQValue();
		}

		int measurementsSize = pValues.length;
		DataPoint[] dataPoints = new DataPoint[measurementsSize];
		for (int i = 0; i < measurementsSize; i++) {
			// The y value is -log10(p), so smaller p-values plot higher. For example, p = 0.01
			// gives 2, and p = 0 gives positive infinity.
			dataPoints[i] = new DataPoint(
					measurements.get(i).getID(),
					logFoldChanges[i],
					-1.0f * (float) Math.log10(pValues[i]));
		}
		
		// sets the threshold.
		if (sampleSettings.isFoldChangeEnabled()) {
			// values of the graph is based on logged value, threshold value must be also converted to the log value.
			float threshold = SubioMath.log2(sampleSettings.getFoldChange());
			volcanoPlot.setFoldChange(threshold);
			histogramPlot.setFoldChange(threshold);
		} else {
			volcanoPlot.setFoldChange(null);
			histogramPlot.setFoldChange(null);
		}

		if (sampleSettings.isCutoffEnabled()) {
			// p-value threshold must be also inverted to the cutoff value.
			float cutoff = -1.0f * (float) Math.log10(sampleSettings.getCutoff());
			volcanoPlot.setCutoff(cutoff);
			histogramPlot.setCutoff(cutoff);
		} else {
			volcanoPlot.setCutoff(null);
			histogramPlot.setCutoff(null);
		}

		volcanoPlot.setData(dataPoints, isQValue);
		histogramPlot.setData(dataPoints);
		
		// enables the graph selector only when each group has more than one sample
		statTestPanel.setGraphSelectorEnabled( 
				samples1.length > 1 &&
				samples2.length > 1);
	}

	/**
	 * Get model of Preview Command.
	 * @return the selection model of the series, or null if no measurement list is set.
	 */
	final MeasurementSelectionModel getMeasurementSelectionModel() {
		
		MeasurementSelectionModel model = null;
		if (measurementList != null) {
			model = measurementList.getSeries().getMeasurementSelectionModel();
		}
		
		return model;
	}
	
	/**
	 * Convert the logBase to its corresponding value.
	 * @param logBase instance of {@link LogBase}.
	 * @return 10 for base 10, 2 for base 2, e for base e and 1 for non-logarithmic scale.
	 */
	private double logBaseToValue(final LogBase logBase) {
		// The default case covers any constant not listed here and treats it as unlogged.
		switch(logBase) {
		case BASE_10:
			return 10.;
		case NONE:
			return 1.;
		case BASE_2:
			return 2.;
		case BASE_E:
			return Math.E;
		default:
			return 1.;
		}
	}
	
	@Override
	public void dispose() {
		// release memory of the data
		measurementList = null;
		group1 = null;
		group2 = null;
		logFoldChanges = null;
		pValues = null;
		
		// disposes plot instances
		volcanoPlot.dispose();
		histogramPlot.dispose();
		
		// The frame is only hidden, so the same plugin instance and its UI are reused by the next
		// execute call.
		mainFrame.setVisible(false);
	}

	@Override
	public void execute(Object menuLocation) {

		// initialize the fields.
		measurementList = null;
		measurementListField.setText("");

		group1 = null;
		group1Field.setText("");

		group2 = null;
		group2Field.setText("");

		// loads the current model.
		SubioPlatform platform = SubioPlatform.getInstance();
		ISeriesManager manager = platform.getSeriesManager();
		ISeries series = manager.getSelectedElement();
		if (series == null) {
			JOptionPane.showMessageDialog(
					platform.getMainFrame(), 
					"No Series is loaded.", 
					TITLE, 
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		measurementList = series.getSelectedMeasurementList();
		if (measurementList != null) {
			measurementListField.setText(measurementList.getName());
		}

		// Only group1 is taken from the current selection. group2 stays null until it is supplied
		// through a field's transfer handler.
		group1 = manager.getSelectedSampleGroup();
		if (group1 != null) {
			group1Field.setText(group1.getName());
		}

		volcanoPlot.setData(null);
		volcanoPlot.setFoldChange(null);
		volcanoPlot.setCutoff(null);

		histogramPlot.setData(null);
		histogramPlot.setFoldChange(null);
		histogramPlot.setCutoff(null);

		// The frame is resized and re-centred on every execute call, not only the first time.
		mainFrame.setPreferredSize(new Dimension(600, 550));
		mainFrame.pack();
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
	}

	@Override
	public Component getComponent() {
		// ここでは実装されていないがインターフェースの実装上この定義が必要。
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
		// ここでは実装されていないがインターフェースの実装上この定義が必要。
		return null;
	}

	/**
	 * Acquires a summary of the functions of this plugin.
	 */
	@Override
	public String getDescription() {
		return "Extracting statistically differentially expressed genes b/w 2 groups.";
	}

	/**
	 * Obtains a URL containing instructions on how to use this plugin.
	 */
	@Override
	public String getTutorialUrl() {
		return "https://tutorials.example/info_technical/163/extracting-statistically-differentially-expressed-genes";
	}

	/**
	 * Get unique ID of this plugin.
	 */
	@Override
	public String getID() {
		return this.getClass().getName();
	}
	
	/**
	 * Returns current visible graph.
	 * @return the visible graph.
	 */
	final PcaPlotView getVisibleGraph() {
		for (Component component : this.cardPanel.getComponents()) {
			// The first visible plot component is returned. CardLayout keeps exactly one card
			// visible once the panel is showing.
			if (component.isVisible() && component instanceof PcaPlotView) {
				return (PcaPlotView)component;
			}
		}
		// This exception can be thrown only if the card panel has never been made visible.
		throw new IllegalStateException("No graph is visible.");
	}

	@Override
	public void setPlotType(PlotType plotType) {
		String key = null;
		if (plotType == PlotType.VOLCANO_PLOT) {
			key = VOLCANO_PLOT_CARD;
		} else if (plotType == PlotType.HISTOGRAM) {
			key = HISTOGRAM_CARD;
		} else {
			throw new IllegalArgumentException();
		}
	    CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
	    cardLayout.show(cardPanel, key);
	}
	
	/**
	 * creates label.
	 * @return the label for a new measurement list.
	 */
	final String buildLabel() {
		final SampleSettings sampleSettings = statTestPanel.getParameter();
		
		PcaPlotView visibleGraph = getVisibleGraph();
		
		// An empty delimiter is used, so every separator and space in the label has to be added
		// explicitly.
		StringJoiner labelJoiner = new StringJoiner("");
		if (sampleSettings.isFoldChangeEnabled()) {
			labelJoiner.add("x").add(DisplayUtil.trimFloat(sampleSettings.getFoldChange()));
			StringJoiner eachJoiner = new StringJoiner("&");
			if (visibleGraph.isRightSelected()) {
				eachJoiner.add("Up");
			}
			if (visibleGraph.isLeftSelected()) {
				eachJoiner.add("Dn");
			}
			if (visibleGraph.isCenterSelected()) {
				eachJoiner.add("Within");
			}
			// If no region is selected, the label still gets the fold-change part followed by an
			// empty direction.
			labelJoiner.add(eachJoiner.toString()).add(" ");
		}
		if (group1 != null && group2 != null) {
			labelJoiner.add("@[").add(group1.getName()).add("]/[").add(group2.getName()).add("]");
		}
		if (sampleSettings.isCutoffEnabled()) {
			String pValTypeOfString = "";
			switch (sampleSettings.getCorrectionMethod()) {
			case P_VALUE:
				// P-値
				pValTypeOfString = "P";
				break;
			case BH_FDR:
				// Q-値
				pValTypeOfString = "Q";
				break;
			default:
				break;
			}
			labelJoiner.add(", ").add(pValTypeOfString).add("<").
			add(DisplayUtil.trimFloat(sampleSettings.getCutoff())).
			add(" (").add(Objects.toString(sampleSettings.getTestType())).add(")");
		}
		return labelJoiner.toString();
	}
}
