/*
 * Builds the Compare All Pairs window: a parameter panel with a Run button on top, and below it
 * tabs for the result table, the DEG-count matrix and the correlation chart, a collapsible
 * overlaps panel, and a bar of save and cancel buttons. Run starts a PairwiseComparisonTask that
 * fills these panels and resultList, which the two save actions then read. The parameter panel is
 * seeded from settings stored on the plugin, and SaveOnCloseListener writes them back on close, so
 * each new window reopens with the last choices.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.MessageFormat;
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
import javax.swing.JTabbedPane;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.SplitPane;
import jp.elvera.framework.ui.VerticalDisclosurePane;

@SuppressWarnings("serial")
final class ComparePairsFrame extends JFrame {

	private final Action runAction = new RunAction( this );
	/**
	 * Package-visible so RunAction can disable these and PairwiseComparisonTask can enable them
	 * around each run.
	 */
	final Action saveFilterPassingListsAction = new SaveFilterPassingListsAction( this );
	final Action saveDEGListsAction = new SaveDegListsAction( this );

	final ParameterPanel parametersPanel;
	final JProgressBar progressBar = new JProgressBar();
	final ResultPanel resultTablePanel;
	final OverlapsPanel overlapsPanel = new OverlapsPanel();
	final DegChartPanel degChartPanel;
	final ComparePairsPanel correlationChartPanel;
	/**
	 * The 30 in this message must match the limit in isWithinSampleGroupLimit; the label is shown
	 * after a run only when that limit is exceeded.
	 */
	final JLabel maxSampleGroupLabel = new JLabel( MessageFormat.format( "You cannot save Measurement Lists for this DataSet (>{0} sample groups).", 30 ) );

	/**
	 * Null until the first run finishes, then replaced by PairwiseComparisonTask.done with one
	 * entry per comparison.
	 */
	List<GroupComparison> resultList;
	final ComparePairsPlugin tool;


	ComparePairsFrame(ComparePairsPlugin tool) {

		this.tool = tool;

		setIconImage( DisplayUtil.getIcon().getImage() );
		setTitle( "Compare All Pairs" );
		setAlwaysOnTop( true );

		var pane = getContentPane();
		( (JComponent)pane ).setBorder( BorderFactory.createEmptyBorder( 10, 5, 5, 5 ) );
		pane.setLayout( new BorderLayout() );

		var splitPane = new SplitPane();
		pane.add( splitPane, BorderLayout.CENTER );
		splitPane.setBorder( BorderFactory.createEmptyBorder() );

		var topPanel = new JPanel( new BorderLayout() );
		splitPane.setTopComponent( topPanel );
		topPanel.setMinimumSize( new Dimension() );

		var series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
		// Each setting comes from the plugin's fields, which SaveOnCloseListener overwrites when
		// the window closes.
		parametersPanel = new ParameterPanel( series, runAction, false, tool.filterAction, tool.useFoldChange, tool.foldChangeThreshold, tool.direction, tool.useStatisticalTest, tool.testType, tool.correction, tool.alpha );
		topPanel.add( parametersPanel, BorderLayout.NORTH );
		parametersPanel.setBorder( BorderFactory.createTitledBorder( "Parameters" ) );

		var southPanel = new JPanel();
		topPanel.add( southPanel, BorderLayout.SOUTH );
		southPanel.setLayout( new BoxLayout( southPanel, BoxLayout.X_AXIS ) );

		southPanel.add( Box.createHorizontalGlue() );

		southPanel.add( progressBar );
		progressBar.setVisible( false );
		southPanel.add( new JButton( runAction ) );

		// Set after the parameter panel and Run row are added, so the divider starts just below
		// their preferred height.
		splitPane.setDividerLocation( topPanel.getPreferredSize().height );

		var disclosurePane = new VerticalDisclosurePane( "Combine DEGs", overlapsPanel );

		var bottomPanel = new JPanel( new BorderLayout() );
		splitPane.setBottomComponent( bottomPanel );
		bottomPanel.setMinimumSize( new Dimension() );
		bottomPanel.setBorder( BorderFactory.createTitledBorder( "Result" ) );

		var tabbedPane = new JTabbedPane();
		bottomPanel.add( tabbedPane, BorderLayout.CENTER );

		resultTablePanel = new ResultPanel( "Compare All Pairs" );
		tabbedPane.add( "Table", resultTablePanel );

		degChartPanel = new DegChartPanel( tool );
		tabbedPane.add( "Chart of DEGs", degChartPanel );

		correlationChartPanel = new ComparePairsPanel( tool );
		tabbedPane.add( "Chart of Correlation", correlationChartPanel );

		bottomPanel.add( disclosurePane, BorderLayout.SOUTH );

		overlapsPanel.setEnabled( false );

		var fillPanel = new JPanel();
		pane.add( fillPanel, BorderLayout.SOUTH );
		fillPanel.setLayout( new BoxLayout( fillPanel, BoxLayout.X_AXIS ) );

		fillPanel.add( Box.createHorizontalStrut( 5 ) );
		fillPanel.add( FrameworkComponentUtilities.createOpenTutorialLink( tool.getTutorialUrl() ) );

		fillPanel.add( maxSampleGroupLabel );
		maxSampleGroupLabel.setVisible( false );
		maxSampleGroupLabel.setForeground( Color.DARK_GRAY );

		fillPanel.add( Box.createHorizontalGlue() );

		fillPanel.add( new JButton( saveFilterPassingListsAction ) );
		fillPanel.add( new JButton( saveDEGListsAction ) );

		fillPanel.add( new JButton( new CancelAction( this ) ) );

		// SaveOnCloseListener stores settings and deletes temporary files on close;
		// ExpandOnOpenListener applies the stored Combine DEGs expansion on first open.
		addWindowListener( new SaveOnCloseListener( this, tool, disclosurePane ) );
		addWindowListener( new ExpandOnOpenListener( this, tool, disclosurePane ) );

		FrameworkComponentUtilities.makeClosableWithEscapeKey( this );

	}


	/**
	 * Decides whether results may be cached and saved as lists: 30 sample groups pass and 31 fail,
	 * which keeps both save actions disabled and shows maxSampleGroupLabel.
	 */
	final boolean isWithinSampleGroupLimit() {
		return parametersPanel.getModel().getDataset().getSampleGroups().length <= 30;
	}

}
