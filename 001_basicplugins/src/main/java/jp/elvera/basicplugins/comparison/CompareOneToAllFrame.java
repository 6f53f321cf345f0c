/*
 * Builds the main Compare One to All window. A split pane holds the parameter panel and Run button
 * on top, and the result table with a collapsible Combine DEGs pane below. A footer carries the
 * tutorial link, a sample-group limit notice, and the Save and Cancel buttons. The plugin's
 * remembered settings seed the ParameterPanel, and the window listeners copy them back when the
 * window closes. Components are package-visible so the run action, CompareWorker and the save
 * actions can reach them. The run action disables the save actions and shows the progress bar; the
 * worker then fills resultList and the panels and re-enables the actions.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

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
import javax.swing.border.TitledBorder;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.SplitPane;
import jp.elvera.framework.ui.VerticalDisclosurePane;

/**
 * <p>
 * Main window of Compare One to All.
 * </p>
 */
final class CompareOneToAllFrame extends JFrame {

	/**
	 * Passed both to ParameterPanel and to the Run button, so both refer to one action instance.
	 */
	private final Action runAction = new CompareOneToAllRunAction(this);

	/**
	 * The run action disables both save actions, and CompareWorker.done() re-enables each one only
	 * when the last run left something it can save.
	 */
	final Action saveFilterPassingListsAction = new SaveFilterListAction(this);
	final Action saveDEGListsAction = new SaveDegListAction(this);

	final ParameterPanel parametersPanel;
	final JProgressBar progressBar = new JProgressBar();
	final ResultPanel resultTablePanel = new ResultPanel(CompareOneToAllPlugin.title);
	final OverlapsPanel overlapsPanel = new OverlapsPanel();
	/**
	 * Hidden until a run finishes. The worker shows it when caching is off, that is when the
	 * dataset has more sample groups than the limit, e.g. 401 with a limit of 400.
	 */
	final JLabel maxSampleGroupLabel = new JLabel(
			MessageFormat.format("You cannot save Measurement Lists for this DataSet (>{0} sample groups).",
					CompareOneToAllPlugin.maxSampleGroups));
	/**
	 * Results of the last run. CompareWorker.done() replaces the whole list rather than adding to
	 * it, and the save actions read it.
	 */
	List<GroupComparison> resultList = new ArrayList<>();

	final CompareOneToAllPlugin plugin;

	CompareOneToAllFrame(CompareOneToAllPlugin plugin) {
		this.plugin = plugin;

		setIconImage(DisplayUtil.getIcon().getImage());
		setTitle(CompareOneToAllPlugin.title);
		setAlwaysOnTop(true);

		// The selected series only seeds the parameter panel; the plugin does not open this window
		// when no series is selected.
		ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();

		Container contentPane = getContentPane();
		((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(
				/* top = */10, /* left = */5, /* bottom = */5, /* right = */5));
		contentPane.setLayout(new BorderLayout());

		SplitPane splitPane = new SplitPane();
		contentPane.add(splitPane, BorderLayout.CENTER);
		splitPane.setBorder(BorderFactory.createEmptyBorder());

		{ // Top component

			JPanel panel = new JPanel(new BorderLayout());
			splitPane.setTopComponent(panel);
			panel.setMinimumSize(new Dimension());

			{ // Parameter settings panel
				parametersPanel = new ParameterPanel(//
						series, runAction, /* showCompareGroup = */true //
						, plugin.filterAction, plugin.useFoldChange, plugin.foldChangeThreshold, plugin.direction, //
						plugin.useStatisticalTest, plugin.testType, plugin.correction, plugin.alpha);
				panel.add(parametersPanel, BorderLayout.NORTH);

				final TitledBorder titledBorder = BorderFactory.createTitledBorder("Parameters");
				parametersPanel.setBorder(titledBorder);
			}

			{ // the buttons panel
				JPanel buttonsPanel = new JPanel();
				panel.add(buttonsPanel, BorderLayout.SOUTH);
				buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
				buttonsPanel.add(Box.createHorizontalGlue());

				buttonsPanel.add(progressBar);
				// Shown only while a run is in progress; CompareWorker.done() hides it again.
				progressBar.setVisible(false);

				{
					JButton button = new JButton(runAction);
					buttonsPanel.add(button);
				}
			}
			// Places the divider just below the parameters and buttons, so the top part opens at
			// its natural height.
			splitPane.setDividerLocation(panel.getPreferredSize().height);
		}

		final VerticalDisclosurePane disclosurePane = new VerticalDisclosurePane("Combine DEGs", overlapsPanel);
		{ // Result summary panel in bottom component
			JPanel panel = new JPanel(new BorderLayout());
			splitPane.setBottomComponent(panel);
			panel.setMinimumSize(new Dimension());
			panel.setBorder(BorderFactory.createTitledBorder("Result"));
			{
				panel.add(resultTablePanel, BorderLayout.CENTER);
				panel.add(disclosurePane, BorderLayout.SOUTH);
				// Stays disabled until a run produces results.
				overlapsPanel.setEnabled(false);
			}
		}

		{ // Footer button panel
			JPanel panel = new JPanel();
			contentPane.add(panel, BorderLayout.SOUTH);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

			{
				panel.add(Box.createHorizontalStrut(5));
				panel.add(FrameworkComponentUtilities.createOpenTutorialLink(plugin.getTutorialUrl()));

				panel.add(maxSampleGroupLabel);
				maxSampleGroupLabel.setVisible(false);
				maxSampleGroupLabel.setForeground(Color.DARK_GRAY);
				panel.add(Box.createHorizontalGlue());
			}
			{ // Save FPG button.
				JButton button = new JButton(saveFilterPassingListsAction);
				panel.add(button);
			}
			{ // Save DEG button.
				JButton button = new JButton(saveDEGListsAction);
				panel.add(button);
			}
			{ // Cancel button at right.
				JButton button = new JButton(new CompareOneToAllCancelAction(this));
				panel.add(button);
			}
		}

		// The first listener copies settings back on close; the second applies the remembered
		// expansion state once when the window opens.
		addWindowListener(new SaveSettingsWindowListener(this, plugin, disclosurePane));

		addWindowListener(new ExpandPaneWindowListener(this, plugin, disclosurePane));

		// Add escape key listener
		FrameworkComponentUtilities.makeClosableWithEscapeKey(this);
	}

	/**
	 * True when results may be cached and saved; e.g. 400 groups pass and 401 do not.
	 */
	final boolean hasFewSampleGroups() {
		return parametersPanel.getModel().getDataset().getSampleGroups().length <= CompareOneToAllPlugin.maxSampleGroups;
	}
}
