/*
 * Builds the Compare All Pairs window: analysis parameters and a run button above a split divider,
 * and below it result tabs for the table, DEG chart and correlation chart plus a collapsible
 * Combine DEGs panel. A footer holds a tutorial link and the save and close buttons. The actions
 * and window listeners receive the frame itself, and its panels, progress bar and result list are
 * package-private fields open to other classes in the package. isSaveAllowed reports whether the
 * current dataset has at most 30 sample groups.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;

import jp.elvera.basicplugins.PluginResources;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.SplitPane;
import jp.elvera.framework.ui.VerticalDisclosurePane;

/**
 * 全ペア比較解析を設定するフレーム.
 *
 */
@SuppressWarnings("serial")
final class ComparePairsFrame extends JFrame {
	/** 解析実行のアクション. */
	private final Action runAction = new RunAction(this);
	/** フィルタ通過リストを保存するためのアクション. */
	final Action saveFilterPassingListsAction = new SaveFilterPassingListsAction2(this);
	/** DEGリストを保存するためのアクション. */
	final Action saveDEGListsAction = new SaveDegListsAction2(this);

	/** 解析パラメータを設定するパネル.*/
	final ParametersPanel parametersPanel;
	/** 解析のためのプログレスバー. */
	final JProgressBar progressBar = new JProgressBar();

	/**
	 * 結果を表として表示するためのパネル.
	 */
	final ResultTablePanel resultTablePanel;

	/** Combine DEGsパネル. */
	final OverlapsPanel overlapsPanel = new OverlapsPanel();

	/** Chart of DEGsパネル. */
	final DegChartPanel degChartPanel;
	/** Chart of Correlationパネル.*/
	final CorrelationChartPanel correlationChartPanel;

	/**
	 * サンプルグループ数が30を超えていることを通知するラベル.
	 */
	final JLabel maxSampleGroupLabel = new JLabel(MessageFormat.format("You cannot save Measurement Lists for this DataSet (>{0} sample groups).",
		30));

	/** 解析結果. */
	List<DegResult> resultList;
	/** 親のComparePairsPlugin. */
	final ComparePairsPlugin plugin;

	/**
	 * 全ペア比較解析を設定するフレームの初期化.
	 *
	 * @param plugin 親のComparePairsPlugin.
	 */
	ComparePairsFrame(ComparePairsPlugin plugin) {
		// Field initializers have already run at this point, so runAction and the two save actions
		// exist and can be handed to ParametersPanel and the buttons below; each action was given
		// a reference to this frame.
		this.plugin = Objects.requireNonNull(plugin);

		setIconImage(PluginResources.getIcon().getImage());
		setTitle("Compare All Pairs");

		setAlwaysOnTop(true);

		// The content pane is cast to JComponent to give it a 10-pixel top margin and 5-pixel side
		// and bottom margins.
		Container contentPane = getContentPane();
		((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		contentPane.setLayout(new BorderLayout());

		SplitPane splitPane = new SplitPane();
		contentPane.add(splitPane, BorderLayout.CENTER);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		{
			JPanel panel = new JPanel(new BorderLayout());
			splitPane.setTopComponent(panel);
			// A zero minimum size lets the divider be dragged until this half collapses
			// completely; the result half below does the same.
			panel.setMinimumSize(new Dimension());
			{
				// Seeded with the series currently selected in the platform and with the filter,
				// threshold, test, correction and direction values the plugin holds.
				parametersPanel = new ParametersPanel(
					SubioPlatform.getInstance().getSeriesManager().getSelectedElement(),
					runAction,
					false,
					plugin.filterLowerLimit,
					plugin.filterUpperLimit,
					plugin.filterSampleRate,
					plugin.foldChangeThreshold,
					plugin.pValueThreshold,
					plugin.testMethod,
					plugin.correctionMethod,
					plugin.degDirection);

				panel.add(parametersPanel, BorderLayout.NORTH);
				parametersPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));
			}
			{
				JPanel actionPanel = new JPanel();
				panel.add(actionPanel, BorderLayout.SOUTH);
				actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
				actionPanel.add(Box.createHorizontalGlue());
				actionPanel.add(progressBar);
				progressBar.setVisible(false);
				actionPanel.add(new JButton(runAction));
			}
			// Placing the divider at the top panel's preferred height shows the parameters and run
			// button in full at first and gives the remaining height to the results.
			splitPane.setDividerLocation(panel.getPreferredSize().height);
		}
		var combineInfo = new VerticalDisclosurePane("Combine DEGs", overlapsPanel);
		{
			{
				JPanel panel = new JPanel(new BorderLayout());
				splitPane.setBottomComponent(panel);
				panel.setMinimumSize(new Dimension());
				panel.setBorder(BorderFactory.createTitledBorder("Result"));
				{
					JTabbedPane tabbedPane = new JTabbedPane();
					panel.add(tabbedPane, BorderLayout.CENTER);

					// These final fields can be assigned inside nested blocks because Java only
					// requires each to be assigned exactly once on every constructor path.
					resultTablePanel = new ResultTablePanel("Compare All Pairs");
					tabbedPane.add("Table", resultTablePanel);

					degChartPanel = new DegChartPanel(plugin);
					tabbedPane.add("Chart of DEGs", degChartPanel);

					correlationChartPanel = new CorrelationChartPanel(plugin);
					tabbedPane.add("Chart of Correlation", correlationChartPanel);
				}

				panel.add(combineInfo, BorderLayout.SOUTH);
			}

			overlapsPanel.setEnabled(false);
		}
		{
			JPanel panel = new JPanel();
			contentPane.add(panel, BorderLayout.SOUTH);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			{
				panel.add(Box.createHorizontalStrut(5));
				panel.add(FrameworkComponentUtilities.createOpenTutorialLink(plugin.getTutorialUrl()));
				panel.add(maxSampleGroupLabel);
				// The warning starts hidden; its text and isSaveAllowed both use the literal 30,
				// so changing the limit means changing both.
				maxSampleGroupLabel.setVisible(false);
				maxSampleGroupLabel.setForeground(Color.DARK_GRAY);
			}
			{
				panel.add(Box.createHorizontalGlue());
				panel.add(new JButton(saveFilterPassingListsAction));
				panel.add(new JButton(saveDEGListsAction));
				panel.add(new JButton(new CloseAction(this)));
			}
		}

		addWindowListener(new ParametersWindowListener(this, combineInfo));
		addWindowListener(new OverlapsWindowListener(this, combineInfo));

		FrameworkComponentUtilities.makeClosableWithEscapeKey(this);
	}

	/**
	 * Example: a dataset with 31 sample groups returns false and one with exactly 30 returns true;
	 * the dataset is read from the parameters panel's current model.
	 */
	final boolean isSaveAllowed() {
		return parametersPanel.getModel().getDataset().getSampleGroups().length <= 30;
	}
}
