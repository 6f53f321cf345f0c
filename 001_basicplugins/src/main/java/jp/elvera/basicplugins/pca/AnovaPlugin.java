/*
 * Provides the action plugin that opens a window for comparing several sample groups with a 1-way
 * ANOVA and saving the measurements that pass as a measurement list. The constructor builds the
 * frame once, and execute binds the one-way panel to the platform's selected series, clears
 * earlier results and shows the frame. Button clicks go to AnovaButtonListener, which reads the
 * package-private frame, tab and button fields directly and calls back into saveMeasurementList.
 * When saving, the suggested list name is built from the panel's value type, threshold, dataset
 * and selected groups.
 */
package jp.elvera.basicplugins.pca;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

import jp.elvera.basicplugins.DisplayUtil;
import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.preference.IPreference;
import jp.elvera.framework.ui.FrameworkComponentUtilities;
import jp.elvera.framework.ui.MeasurementListChooser;

import org.apache.commons.collections4.CollectionUtils;

/**
 * An ANOVA plugin
 *
 */
public class AnovaPlugin implements IActionPlugin {
	/**
	 * One frame serves every execution; it is hidden and shown again, never rebuilt.
	 */
	JFrame frame;
	private final String title = "Compare Multiple Groups";
	/**
	 * These button fields are package-private because AnovaButtonListener compares the event
	 * source against them to decide which button was clicked.
	 */
	JButton saveButton; // "Save List" or "Save Selected Lists"
	JButton saveUnitButton; // "Save A Unit List"
	JButton cancelButton; // "Cancel"
	JTabbedPane tabbedPane;
	private OneWayAnovaPanel oneWayPanel;

	/**
	 * Shared with AnovaButtonListener, which logs through this logger.
	 */
	final static Logger logger = Logger.getLogger(AnovaPlugin.class.getName());

	/**
	 * Constructor
	 */
	public AnovaPlugin() {
		// The whole UI is built at construction, so execute only has to bind data and show the
		// frame.
		buildUi();
	}

	/**
	 * build UI
	 */
	private void buildUi() {
		this.frame = new JFrame();
		this.frame.setIconImage(DisplayUtil.getIcon().getImage());
		this.frame.setTitle(this.title);
		this.frame.setAlwaysOnTop(true);

		// set the main frame layout
		Container contentPane = this.frame.getContentPane();
		((JComponent) contentPane).setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		// add Tabs
		this.tabbedPane = new JTabbedPane();
		contentPane.add(this.tabbedPane, BorderLayout.CENTER);

		// add 1-way ANOVA panel
		this.oneWayPanel = new OneWayAnovaPanel("1-way");
		this.oneWayPanel.setPreview(true);
		this.oneWayPanel.setLayout(new BoxLayout(this.oneWayPanel, BoxLayout.X_AXIS));
		this.tabbedPane.addTab("1-way", this.oneWayPanel);

		// A NONE test type sets the label to "Save List" and hides the unit button; TUKEY sets
		// "Save Selected Lists" and shows it; any other item leaves both as they are. saveButton
		// and saveUnitButton are assigned further down in this method, so an event fired before
		// then would find them null.
		this.oneWayPanel.setItemListenerForTestType(e -> {
			logger.fine("e=" + e.getItem());
			if (e.getItem().toString().equals(TestType.NONE.toString())) {
				this.saveButton.setText("Save List");
				this.saveUnitButton.setVisible(false);
			} else if (e.getItem().toString().equals(TestType.TUKEY.toString())) {
				this.saveButton.setText("Save Selected Lists");
				this.saveUnitButton.setVisible(true);
			}
		});

		// add a bottom panel
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

		bottomPanel.add(Box.createHorizontalStrut(5));
		bottomPanel.add(FrameworkComponentUtilities.createOpenTutorialLink(this.getTutorialUrl()));
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.setBorder(new EmptyBorder(4, 0, 0, 0));
		contentPane.add(bottomPanel);

		// add a button for the Preview
		JButton previewButton = new JButton("Preview");
		previewButton.addActionListener(e -> {
			logger.fine("previewButton is clicked");
			this.oneWayPanel.replaceSelectionModel(true);
		});
		bottomPanel.add(previewButton);

		bottomPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		// add a "Save List" button
		this.saveButton = new JButton("Save List");
		bottomPanel.add(this.saveButton);
		// Each of the three buttons gets its own AnovaButtonListener, which dispatches on the
		// event source.
		this.saveButton.addActionListener(new AnovaButtonListener(this));

		bottomPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		// add a "Save A Unit List" button
		this.saveUnitButton = new JButton("Save A Unit List");
		this.saveUnitButton.setVisible(false);
		bottomPanel.add(this.saveUnitButton);
		this.saveUnitButton.addActionListener(new AnovaButtonListener(this));

		bottomPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		// add a "Cancel" button
		this.cancelButton = new JButton("Cancel");
		bottomPanel.add(this.cancelButton);
		this.cancelButton.addActionListener(new AnovaButtonListener(this));

		contentPane.add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * save a measurement list
	 */
	final void saveMeasurementList() {
		DefaultMeasurementList newList = this.oneWayPanel.getMeasurementList();
		// CollectionUtils.isEmpty is true for null as well as for an empty list, so a save before
		// any run, or after a run with no hits, logs and returns without opening a dialog.
		if (CollectionUtils.isEmpty(newList)) {
			logger.info("invalid measurement list");
			return;
		}
		SubioPlatform platform = SubioPlatform.getInstance();
		ISeries series = platform.getSeriesManager().getSelectedElement();
		MeasurementListChooser chooser = new MeasurementListChooser(series);
		chooser.setName(createListName());
		// Any result other than approval abandons the save.
		if (chooser.showSaveDialog(this.frame) != JFileChooser.APPROVE_OPTION) {
			// cancelled
			return;
		}
		TreePath selectedPath = chooser.getSelectedPath();
		if (selectedPath == null) {
			return;
		}
		// The selected path's last component names the new list, and its parent component is the
		// tree node the list is added under; the cast requires that parent to be a
		// SeriesItemTreeNode.
		String name = selectedPath.getLastPathComponent().toString();
		newList.setName(name);
		SeriesItemTreeNode node = (SeriesItemTreeNode) selectedPath.getParentPath().getLastPathComponent();
		series.add(newList, node);

	}

	@Override
	public void dispose() {
		this.oneWayPanel.dispose();
		this.frame.setVisible(false);
	}

	@Override
	public void execute(Object arg) {
		// getSeriesPanelInfo is called before the series check; with no series selected a message
		// is shown and the frame stays hidden.
		if (this.oneWayPanel != null) {
			this.oneWayPanel.getSeriesPanelInfo();
			SubioPlatform platform = SubioPlatform.getInstance();
			ISeries series = platform.getSeriesManager().getSelectedElement();
			// check
			if (series == null) {
				JOptionPane.showMessageDialog(platform.getMainFrame(), "No Series is loaded.", this.title,
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			this.oneWayPanel.setSeriesAppModel(series);
			// Earlier results are cleared so a stale table or list is not carried over to a newly
			// bound series.
			this.oneWayPanel.clearResult();
		}

		//set size
		this.frame.setPreferredSize(new Dimension(640, 480));
		this.frame.pack();
		//set position
		this.frame.setLocationRelativeTo(null);
		this.frame.setVisible(true);
	}

	@Override
	public Component getComponent() {
		// Returns no embeddable component; the UI lives in the plugin's own frame.
		return null;
	}

	@Override
	public String getLabel() {
		return this.title;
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
		return "Extracting statistically differentially expressed genes among groups.";
	}

	@Override
	public String getTutorialUrl() {
		return "https://www.tutorials.example/info_technical/164/extracting-differentially-expressing-genes-degs-by-anova";
	}

	@Override
	public String getID() {
		// The ID is the fully qualified class name.
		return this.getClass().getName();
	}

	/**
	 * Builds the suggested list name. Example: BH_FDR, dataset D1 with groups A, B and C, and
	 * targets A and C gives "ANOVA Q<t on [D1] except [B]", where t is trimDouble's text for the
	 * threshold. Any other value type leaves the letter empty, giving "ANOVA <t on ...".
	 */
	private String createListName() {

		StringJoiner sj = new StringJoiner("");
		sj.add("ANOVA ");
		String valueStr = "";
		switch (this.oneWayPanel.getValueType()) {
			case P_VALUE:
				valueStr = "P";
				break;
			case BH_FDR:
				valueStr = "Q";
				break;
			default:
				break;
		}
		sj.add(valueStr).add("<").add(DisplayUtil.trimDouble(this.oneWayPanel.getThreshold())).add(" on ");

		// Dataset name
		final IDataset dataset = this.oneWayPanel.dataset;
		// dataset is read from the panel and must be non-null here.
		sj.add("[").add(dataset.getName()).add("]");

		// Exclude sample group
		ISampleGroup[] sampleGroups = dataset.getSampleGroups();
		List<ISampleGroup> targetSampleGroups = this.oneWayPanel.targetSampleGroups;
		// The exclusion clause is added only when the counts differ, and excluded groups are found
		// with contains, that is by equals.
		if (sampleGroups.length != targetSampleGroups.size()) {
			sj.add(" except [");
			StringJoiner excludedNames = new StringJoiner(", ");
			Arrays.stream(sampleGroups).filter(sg -> !targetSampleGroups.contains(sg))
					.forEach(sg -> excludedNames.add(sg.getName()));
			sj.add(excludedNames.toString()).add("]");
		}
		return sj.toString();
	}
}
