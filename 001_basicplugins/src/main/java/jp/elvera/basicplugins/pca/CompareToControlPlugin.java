/*
 * Inputs reach the window in two ways: execute takes the series manager's current list and group,
 * and SeriesDropHandler accepts drops onto the two read-only fields. Whenever both inputs are set,
 * recalculate computes a log2 fold change and a test value for each measurement, with optional BH
 * FDR q-values, and passes the points and thresholds to both plots. A CardLayout shows one plot at
 * a time, switched through setPlotType. ButtonActionListener and SeriesDropHandler read and write
 * the package-private fields directly, so the result arrays stay parallel to the iteration order
 * of measurementList.
 */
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
import jp.elvera.framework.math.SubioMath;
import jp.elvera.framework.math.TTestWrapper;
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

/**
 * Tool window that runs a one-sample t-test against no change (0 for logged signals, 1 for
 * unlogged ones) for every measurement over the chosen sample group, and shows the results as a
 * volcano plot or a histogram. The measurement list and sample group must be set before anything
 * is computed.
 */
public class CompareToControlPlugin implements PlotObserver, IActionPlugin {

	/**
	 * Built once by the constructor and reused. dispose only hides it, so a later execute shows
	 * the same window again.
	 */
	JFrame frame;

	private static final String title = "Compare to Control";

	JButton previewButton;
	private VolcanoPlot volcanoPanel;

	private HistogramPlot histogramPanel;

	JButton saveImageButton;
	JButton saveListButton;

	/**
	 * Both arrays are parallel to the iteration order of measurementList. Each recalculate
	 * rebuilds them and dispose nulls them. pValues holds q-values when BH FDR correction is
	 * selected.
	 */
	float[] log2FoldChanges;
	float[] pValues;

	/**
	 * Set by execute or by a drop. recalculate computes only when both this and sampleGroup are
	 * non-null, and a drop clears the other input when it belongs to a different series.
	 */
	IMeasurementList measurementList;
	ISampleGroup sampleGroup = null;

	static final Logger logger = Logger.getLogger(CompareToControlPlugin.class.getName());

	JTextField sampleGroupField;
	JTextField measurementListField;

	StatTestPanel parameterPanel;

	private static final String pValueLabel = "P-Value";
	private static final String qValueLabel = "Q-Value";
	private static final String foldChangeLabel = "Fold Change";

	private static final String volcanoPlotCard = "Volcano Plot";
	private static final String histogramCard = "Histogram";

	private JPanel cardPanel;

	public CompareToControlPlugin() {
		buildLayout();
	}

	private void buildLayout() {

		this.frame = new JFrame();
		frame.setIconImage(DisplayUtil.getIcon().getImage());
		frame.setTitle(title);
		frame.setAlwaysOnTop(true);

		Container contentPane = frame.getContentPane();
		((JComponent) contentPane).setBorder(new EmptyBorder(10, 5, 5, 5));
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

		JPanel selectionPanel = new JPanel();
		topPanel.add(selectionPanel);

		// Two-column layout: the labels are right-aligned in the first column and the fields sit
		// in the second, each label sharing a baseline with its field.
		GroupLayout layout = new GroupLayout(selectionPanel);
		selectionPanel.setLayout(layout);

		// Automatically create gaps between components
		layout.setAutoCreateGaps(true);
		// Automatically create gaps between components and the container
		layout.setAutoCreateContainerGaps(true);

		JLabel measurementListLabel = new JLabel("Measurement List:");
		selectionPanel.add(measurementListLabel);
		this.measurementListField = new JTextField(" ");
		selectionPanel.add(measurementListField);
		measurementListField.setEditable(false);
		// The fields are read-only and are filled by dragging a list or a sample group from the
		// series tree. One handler class serves both fields and checks which one is the target.
		measurementListField.setTransferHandler(new SeriesDropHandler(this));
		JLabel sampleGroupLabel = new JLabel("Sample Group:");
		selectionPanel.add(sampleGroupLabel);
		this.sampleGroupField = new JTextField(" ");
		selectionPanel.add(sampleGroupField);
		sampleGroupField.setEditable(false);
		sampleGroupField.setTransferHandler(new SeriesDropHandler(this));

		{
			SequentialGroup hGroup = layout.createSequentialGroup();
			{
				ParallelGroup panelGroup1 = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
				panelGroup1.addComponent(measurementListLabel).addComponent(sampleGroupLabel);
				hGroup.addGroup(panelGroup1);
				ParallelGroup panelGroup2 = layout.createParallelGroup();
				panelGroup2.addComponent(measurementListField).addComponent(sampleGroupField);
				hGroup.addGroup(panelGroup2);
			}
			layout.setHorizontalGroup(hGroup);
		}
		{
			SequentialGroup vGroup = layout.createSequentialGroup();
			{
				ParallelGroup panelGroup1 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
				panelGroup1.addComponent(measurementListLabel).addComponent(measurementListField);
				vGroup.addGroup(panelGroup1);
				ParallelGroup panelGroup2 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
				panelGroup2.addComponent(sampleGroupLabel).addComponent(sampleGroupField);
				vGroup.addGroup(panelGroup2);
			}
			layout.setVerticalGroup(vGroup);
		}

		topPanel.add(Box.createRigidArea(new Dimension(2, 5)));
		this.cardPanel = new JPanel(new CardLayout());
		topPanel.add(cardPanel);
		// A very large preferred size lets BoxLayout give the plots whatever room the window has
		// left.
		cardPanel.setPreferredSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

		volcanoPanel = new VolcanoPlot();
		cardPanel.add(volcanoPanel, volcanoPlotCard);

		histogramPanel = new HistogramPlot();
		cardPanel.add(histogramPanel, histogramCard);

		contentPane.add(topPanel);
		contentPane.add(Box.createRigidArea(new Dimension(5, 5)));

		JPanel bottomPanel = new JPanel();
		contentPane.add(bottomPanel);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));

		this.parameterPanel = new StatTestPanel(this, true);
		bottomPanel.add(parameterPanel);
		parameterPanel.setBorder(new EmptyBorder(0, 20, 0, 0));

		bottomPanel.add(Box.createRigidArea(new Dimension(2, 5)));

		JPanel bottomButtonPanel = new JPanel();
		bottomPanel.add(bottomButtonPanel);
		bottomButtonPanel.setLayout(new BoxLayout(bottomButtonPanel, BoxLayout.X_AXIS));

		bottomButtonPanel.add(Box.createHorizontalStrut(5));
		bottomButtonPanel.add(FrameworkComponentUtilities.createOpenTutorialLink(getTutorialUrl()));
		bottomButtonPanel.add(Box.createHorizontalGlue());

		// プレビューボタン
		this.previewButton = new JButton("Preview");
		// Each button gets its own listener instance, which picks its action by comparing the
		// event source with these fields.
		previewButton.addActionListener(new ButtonActionListener(this));
		bottomButtonPanel.add(previewButton);
		bottomButtonPanel.add(Box.createRigidArea(new Dimension(5, 5)));

		// 保存ボタン
		this.saveImageButton = new JButton("Save Image");
		bottomButtonPanel.add(saveImageButton);
		saveImageButton.addActionListener(new ButtonActionListener(this));
		bottomButtonPanel.add(Box.createRigidArea(new Dimension(5, 5)));

		// 保存ボタン
		this.saveListButton = new JButton("Save List");
		bottomButtonPanel.add(saveListButton);
		saveListButton.addActionListener(new ButtonActionListener(this));
		bottomButtonPanel.add(Box.createRigidArea(new Dimension(5, 5)));

		// キャンセルボタン
		JButton cancelButton = new JButton("Cancel");
		bottomButtonPanel.add(cancelButton);
		// Cancel clears the inputs and results and hides the window.
		cancelButton.addActionListener(e -> dispose());

	}

	@Override
	public void notifyChanged() {
		recalculate();
	}

	/*
	 * パラメータの条件で各遺伝子の発現変動計算を行う
	 */
	final void recalculate() {

		// すべてのパラメータが有効な場合
		if (sampleGroup != null && measurementList != null) {

			// The fold change is the mean signal moved onto a log2 scale. Unlogged signals
			// averaging 4 give log2 4 = 2, and log2 signals averaging 2 are used as they are.
			// Log10 signals averaging 1 become log2(10^1), about 3.32.
			SampleSettings param = parameterPanel.getParameter();

			log2FoldChanges = new float[measurementList.size()];
			pValues = new float[measurementList.size()];

			TTestWrapper test = new TTestWrapper();

			ISampleSignalMap map = measurementList.getSeries().getSampleSignalMap();
			ISampleSignalMap.LogBase base = map.getLogBase();
			double baseValue = getLogBaseValue(base);

			// Copying to a list gives index access. Index x here must match the counter in Save
			// List, which walks measurementList directly in the same order.
			List<IMeasurement> mList = new ArrayList<>(measurementList);
			ISample[] samples = sampleGroup.getSamples();

			// A single buffer, with one slot per sample, is refilled for each measurement. Every
			// slot is overwritten each time, so no values carry over between measurements.
			Float[] signals = new Float[samples.length];

			// 各Measurementについて計算
			for (int x = 0, size = mList.size(); x < size; x++) {

				{
					int y = 0;

					// 指定Sampleのsignalを取得
					for (ISample sample : samples) {

						ISignal signal = map.getSignal(sample.getID(), mList.get(x).getID());
						if (signal == null) {
							// A sample with no signal for this measurement contributes NaN.
							signals[y] = Float.NaN;
						} else {
							signals[y] = signal.getProcessedSignal();
						}
						y++;
					}
				}

				// Fold Change値算出
				if (base == ISampleSignalMap.LogBase.NONE) {
					float foldChange = SubioMath.getMean(signals);

					log2FoldChanges[x] = SubioMath.log2(foldChange);
				} else {
					float logValue = SubioMath.getMean(signals);
					float foldChange = logValue;
					// Base-2 means are already log2 fold changes. Base-e and base-10 means are
					// raised back to plain values and then logged again in base 2.
					if (base != ISampleSignalMap.LogBase.BASE_2) {
						foldChange = SubioMath.log2((float) Math.pow(baseValue, logValue));
					}

					log2FoldChanges[x] = foldChange;
				}

				// 統計検定
				if (signals.length == 1) {
					// 統計検定できない場合
					pValues[x] = Float.NaN;
				} else {
					try {
						// The test checks whether the mean differs from no change: 0 on the log
						// scale, 1 for unlogged signals.
						pValues[x] = test.oneSampleTTest(base == ISampleSignalMap.LogBase.NONE ? 1.0f : 0.0f, signals);
					} catch (Exception exception) {
						// A failing test gives NaN for that measurement only, and the loop goes on
						// with the next one.
						pValues[x] = Float.NaN;
						logger.fine("test.oneSampleTTest:Exception");
					}
				}
			}

			// multiple testing correction
			boolean isQValue = false;
			if (param.getCorrectionMethod() == CorrectionMethod.BH_FDR) {
				isQValue = true;
			}
			if (isQValue) {
				// The q-values replace the pValues array, so every later read of pValues,
				// including Save List, sees q-values.
				BhFdr algo = new BhFdr(pValues);
				this.pValues = algo.getQValue();
			}

			// 描画データ準備
			DataPoint[] points = new DataPoint[pValues.length];
			// The y value is -log10 of the p- or q-value: 0.01 gives 2, 1 gives 0, and NaN stays
			// NaN.
			for (int i = 0, size = points.length; i < size; i++) {
				points[i] = new DataPoint(mList.get(i).getID(), log2FoldChanges[i], -1.0f * (float) Math.log10(pValues[i]));
			}
			// fold change threshold on the log2 scale
			if (param.isFoldChangeEnabled()) {
				// The threshold is converted to log2 to match the x values, so a fold change of 2
				// becomes 1.0.
				float foldChangeValue = SubioMath.log2(param.getFoldChange());

				volcanoPanel.setFoldChange(foldChangeValue);
				histogramPanel.setFoldChange(foldChangeValue);
			} else {
				volcanoPanel.setFoldChange(null);
				histogramPanel.setFoldChange(null);
			}
			// significance cutoff on the -log10 scale
			if (param.isCutoffEnabled()) {
				// The cutoff goes through the same -log10 as the y values, so 0.05 gives about
				// 1.30.
				float cutoffValue = -1.0f * (float) Math.log10(param.getCutoff());

				volcanoPanel.setCutoff(cutoffValue);
				histogramPanel.setCutoff(cutoffValue);
			} else {
				volcanoPanel.setCutoff(null);
				histogramPanel.setCutoff(null);
			}

			// プロットに追加
			volcanoPanel.setData(points, isQValue);
			histogramPanel.setData(points);

			// signals.length is the number of samples in the group. With one sample every p-value
			// is NaN and the graph selector is disabled.
			parameterPanel.setGraphSelectorEnabled(signals.length > 1);

		} else {

			// 描画データなし
			volcanoPanel.setData(null);
			histogramPanel.setData(null);

		}

	}

	@Override
	public void setPlotType(PlotType plot) {
		// Only one card is visible at a time, and getVisibleGraph relies on that to find the
		// active plot. Any other plot type is rejected.
		if (plot == PlotType.VOLCANO_PLOT) {
			((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, volcanoPlotCard);
		} else if (plot == PlotType.HISTOGRAM) {
			((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, histogramCard);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns null whenever no list is set, so callers such as Preview must check before using it.
	 */
	final MeasurementSelectionModel getSelectionModel() {
		MeasurementSelectionModel model = null;
		if (measurementList != null) {
			model = measurementList.getSeries().getMeasurementSelectionModel();
		}
		return model;
	}

	/*
	 * ISampleSignalMap.LogBaseからLog変換の底となる値を取得
	 */
	private double getLogBaseValue(ISampleSignalMap.LogBase base) {
		// NONE maps to 1.0, which recalculate never uses because unlogged signals skip the power
		// step. A value matched by no case also falls back to 1.0.
		double baseValue = 1.0;
		switch (base) {
		case NONE:
			baseValue = 1.0;
			break;
		case BASE_2:
			baseValue = 2.0;
			break;
		case BASE_E:
			baseValue = Math.E;
			break;
		case BASE_10:
			baseValue = 10.0;
			break;
		default:
			break;
		}
		return baseValue;
	}

	@Override
	public void dispose() {

		// 各unitListをnullにする
		this.measurementList = null;
		// With these fields nulled, Save List and Preview return early until new inputs arrive.
		this.sampleGroup = null;
		this.log2FoldChanges = null;
		this.pValues = null;

		volcanoPanel.dispose();
		histogramPanel.dispose();

		// The frame is hidden, not disposed, so the next execute reuses the same frame and
		// listeners.
		frame.setVisible(false);

	}

	@Override
	public void execute(Object argument) {

		// Without a selected series the window is not opened at all.
		SubioPlatform platform = SubioPlatform.getInstance();
		ISeriesManager seriesManager = platform.getSeriesManager();
		ISeries selectedSeries = seriesManager.getSelectedElement();
		if (selectedSeries == null) {
			JOptionPane.showMessageDialog(platform.getMainFrame(), "No Series is loaded.", title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// MeasurementList
		measurementList = seriesManager.getSelectedMeasurementList();
		if (measurementList != null) {
			measurementListField.setText(measurementList.getName());
		} else {
			measurementListField.setText("");
		}

		// SampleGroup
		sampleGroup = seriesManager.getSelectedSampleGroup();
		if (sampleGroup != null) {
			sampleGroupField.setText(sampleGroup.getName());
		} else {
			sampleGroupField.setText("");
		}

		// The non-short-circuit & evaluates both null checks and gives the same result as &&.
		if (measurementList != null & sampleGroup != null) {
			recalculate();
		} else {
			// Unlike the empty branch in recalculate, this path also removes both thresholds from
			// each plot.
			volcanoPanel.setData(null);
			volcanoPanel.setFoldChange(null);
			volcanoPanel.setCutoff(null);
			histogramPanel.setData(null);
			histogramPanel.setFoldChange(null);
			histogramPanel.setCutoff(null);
		}

		// The window gets a fixed 550x550 preferred size, and setLocationRelativeTo(null) centres
		// it on the screen.
		frame.setPreferredSize(new Dimension(550, 550));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

	}

	@Override
	public Component getComponent() {
		// The plugin provides no embedded component; its interface is the separate frame.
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
		return "Extracting statistically differentially expressed genes b/w 2 groups.";
	}

	@Override
	public String getTutorialUrl() {
		return "https://docs.example/info_technical/163/extracting-statistically-differentially-expressed-genes";
	}

	@Override
	public String getID() {
		return this.getClass().getName();
	}

	final PcaPlotView getVisibleGraph() {
		// Under CardLayout only the shown card is visible, so the first visible PcaPlotView is the
		// plot on screen. If none qualifies the call throws, which also aborts the button action
		// that asked for it.
		for (Component component : cardPanel.getComponents()) {
			if (component.isVisible()) {
				if (component instanceof PcaPlotView) {
					return (PcaPlotView) component;
				}
			}
		}
		throw new IllegalStateException("No graph is visible.");
	}

	final String describeSelection() {
		SampleSettings param = parameterPanel.getParameter();
		PcaPlotView graph = getVisibleGraph();

		// An empty delimiter makes the joiner plain concatenation. The result is "x", the fold
		// change, the regions and a space, then "@[group]", then ", P<" or ", Q<", the cutoff and
		// the test type in parentheses.
		StringJoiner joiner = new StringJoiner("");

		if (param.isFoldChangeEnabled()) {

			joiner.add("x").add(DisplayUtil.trimFloat(param.getFoldChange()));

			// Regions appear in the order Up, Dn, Within, joined by "&". With none selected this
			// part is empty.
			StringJoiner direction = new StringJoiner("&");
			if (graph.isRightSelected()) {
				direction.add("Up");
			}
			if (graph.isLeftSelected()) {
				direction.add("Dn");
			}
			if (graph.isCenterSelected()) {
				direction.add("Within");
			}
			joiner.add(direction.toString()).add(" ");
		}

		if (sampleGroup != null) {
			joiner.add("@[").add(sampleGroup.getName()).add("]");
		}

		if (param.isCutoffEnabled()) {
			// Correction methods other than P_VALUE and BH_FDR leave the prefix empty, so "<"
			// follows the comma directly.
			String t = "";
			switch (param.getCorrectionMethod()) {
			case P_VALUE:
				t = "P";
				break;
			case BH_FDR:
				t = "Q";
				break;
			default:
				break;
			}

			joiner.add(", ").add(t).add("<").add(DisplayUtil.trimFloat(param.getCutoff()))
					.add(" (").add(Objects.toString(param.getTestType())).add(")");
		}

		return joiner.toString();
	}

}
