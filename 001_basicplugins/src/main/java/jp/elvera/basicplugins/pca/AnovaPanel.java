/*
 * Builds the input side of an ANOVA tab. It holds a left column with read-only fields that name
 * the chosen measurement list and dataset, a SampleTablePanel of sample groups to tick, and a
 * footer with ANOVA-type, correction and test-type choices, a threshold field and a Run button.
 * The item arrays and paramTestLabel must be set before initialize runs, because the footer is
 * built from them. Inputs arrive either from the platform's current selection through
 * getSeriesPanelInfo or from drops handled by SeriesItemDropHandler, which writes the panel's
 * fields directly. getScreenParameters and getTargetSampleGroups then turn the screen state into
 * the series, measurements, dataset, sample groups and threshold that a test needs.
 */
package jp.elvera.basicplugins.pca;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemListener;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.model.DefaultMeasurementList;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.ISeriesManager;
import jp.elvera.framework.ui.FloatDocument;

public class AnovaPanel extends JPanel {
	protected String tabName;
	/**
	 * Chosen measurement list, set by getSeriesPanelInfo or by a drop on
	 * measurementListDisplayTextField; getScreenParameters refuses to run when it is null or
	 * empty.
	 */
	protected IMeasurementList measurementList;
	/**
	 * ID of the series the inputs came from; a drop sets it to the ID of the dropped node's tree
	 * root.
	 */
	protected String seriesID;
	protected String datasetID;
	protected String datasetName;
	
	private JPanel leftPanel;
	protected JPanel rightPanel;

	private JPanel leftNorthPanel;
	private JPanel leftNorthLabelPanel;
	private JPanel leftNorthDisplayPanel;
	
	private JLabel measurementListLabel;
	private JLabel dataSetLabel;
	
	protected JTextField measurementListDisplayTextField;
	protected JTextField dataSetDisplayTextField;
	protected JTextField dataVariable1DisplayTextField;
	
	/**
	 * Decides, in the no-argument replaceSelectionModel, whether the tested IDs replace the series
	 * selection or the selection is cleared.
	 */
	protected boolean isPreview;
	
	/**
	 * Shows the dataset's sample groups with a tick column, and also supplies the scroll width
	 * used when stretching table columns.
	 */
	protected SampleTablePanel leftCenterPanel;
	
	private JPanel leftSouthPanel;
	private JPanel leftSettingsPanel;
	private JPanel centerSettingsPanel;
	private JPanel rightSettingsPanel;
	private JTextField thresholdTestField;
	
	protected JButton runButton;
	
	
	protected String paramTableLabel;   
	protected String []paramTableColumns;   // columns of parameter table
	protected String [][]paramTableVariables; 
	
	protected AnovaType []anovaTypeItems;
	protected CorrectionMethod []valueTypeItems;
	protected TestType []testTypeItems;
	protected JComboBox<AnovaType> anovaTypeComboBox;
	protected JComboBox<CorrectionMethod> valueTypeComboBox;
	protected JComboBox<TestType> testTypeComboBox;
	
	protected String paramTestLabel;
	
	/**
	 * Filled by getScreenParameters from the combo boxes and the threshold field, so later edits
	 * on screen do not reach these values until it is called again.
	 */
	AnovaType anovaType;
	CorrectionMethod valueType;
	TestType testType;
	double threshold;
	
	protected ISeries  seriesAppModel; 
	
	protected IDataset dataset; 
	
	protected ISampleSignalMap sampleDataMap;

	protected List<IMeasurement> targetMeasurements;

	protected List<ISampleGroup> targetSampleGroups;

	/**
	 * Set only through setSeriesPanelInfoChanged; initialize resets it to false.
	 */
	protected boolean seriesPanelInfoChanged;
	/**
	 * Measurement IDs that replaceSelectionModel pushes into the series selection; while this is
	 * null, that method only logs a warning.
	 */
	protected ArrayList<String> testedMeasurementIDs;
	/**
	 * Created empty by initialize and returned by getMeasurementList; dispose sets it to null.
	 */
	protected DefaultMeasurementList selectedMeasurementList;
	
	static final Logger logger = Logger.getLogger(AnovaPanel.class.getName());

	/**
	 * Stores only the tab name; the widgets are built later by initialize, so the text fields and
	 * combo boxes stay null until then.
	 */
	public AnovaPanel (String tabName) {
		this.tabName = tabName;
		
		if (!isReady()) {
			throw new InvalidParameterException();
		}
	}

	private boolean isReady () {
		return (true);
	}

	/**
	 * Builds the whole widget tree and must run once before any method that reads a widget.
	 * anovaTypeItems, valueTypeItems, testTypeItems and paramTestLabel must already be non-null,
	 * because the settings panels read their lengths.
	 */
	protected void initialize () {
		selectedMeasurementList = new DefaultMeasurementList();

		seriesPanelInfoChanged = false;

		setLayout (new BoxLayout (this, BoxLayout.X_AXIS));

		// Left Panel
		leftPanel = new JPanel ();
		leftPanel.setLayout (new BorderLayout ());
		add (leftPanel, BorderLayout.WEST);
		
		// Left North Panel
		leftNorthPanel = new JPanel ();
		leftNorthPanel.setLayout (new BorderLayout (12, 2));
		leftNorthPanel.setBorder (new EmptyBorder (5, 5, 5, 5));
	    
		leftNorthLabelPanel = createLabelPanel ();
		leftNorthPanel.add (leftNorthLabelPanel, BorderLayout.WEST);
	    
		leftNorthDisplayPanel = createDisplayPanel ();
		leftNorthPanel.add (leftNorthDisplayPanel, BorderLayout.CENTER);
	    
		leftPanel.add (leftNorthPanel, BorderLayout.NORTH);

		// Left Center Panel
		leftCenterPanel = new SampleTablePanel(this, "Select Variable");
		leftPanel.add(leftCenterPanel, BorderLayout.CENTER);
		
		// Left South Panel
		leftSouthPanel = new JPanel ();
		leftSouthPanel.setLayout (new BorderLayout ());
		leftSouthPanel.setBorder (new EmptyBorder (5, 5, 5, 5));
	    
		leftSettingsPanel = createAnovaSettingsPanel ();
		leftSouthPanel.add (leftSettingsPanel, BorderLayout.WEST);
	    
		centerSettingsPanel = createValueThresholdPanel ();
		leftSouthPanel.add (centerSettingsPanel, BorderLayout.CENTER);
	    
		rightSettingsPanel = createRunButtonPanel ();
		leftSouthPanel.add (rightSettingsPanel, BorderLayout.EAST);
	    
		leftPanel.add (leftSouthPanel, BorderLayout.SOUTH);
	}

	private JPanel createLabelPanel () {
		JPanel widget = new JPanel ();

		widget.setLayout (new BoxLayout (widget, BoxLayout.Y_AXIS));
		widget.add (Box.createRigidArea (new Dimension (0, 8)));

		measurementListLabel = new JLabel ("Measurement List");
		measurementListLabel.setHorizontalAlignment (SwingConstants.RIGHT);
		// A Short.MAX_VALUE maximum width lets BoxLayout stretch the label across the column so
		// the right alignment takes effect, while the height stays at its preferred value.
		measurementListLabel.setMaximumSize (new Dimension (Short.MAX_VALUE, measurementListLabel.getPreferredSize ().height));
		widget.add (measurementListLabel);

		widget.add (Box.createRigidArea (new Dimension (0, 10)));

		dataSetLabel = new JLabel ("DataSet");
		dataSetLabel.setHorizontalAlignment (SwingConstants.RIGHT);
		dataSetLabel.setMaximumSize (new Dimension (Short.MAX_VALUE, dataSetLabel.getPreferredSize().height));
		widget.add (dataSetLabel);

		return (widget);
	}

	private JPanel createDisplayPanel () {
		JPanel widget = new JPanel ();

		widget.setLayout (new BoxLayout (widget, BoxLayout.Y_AXIS));
		widget.add (Box.createRigidArea (new Dimension (2, 5)));

		// The single-space text gives the empty field a height; both fields are read-only and
		// change only through getSeriesPanelInfo or a drop.
		measurementListDisplayTextField = new JTextField (" ");
		measurementListDisplayTextField.setEditable (false);
		// Each field gets its own handler, and the handler compares the drop target with these two
		// fields to decide which node kind it accepts.
		measurementListDisplayTextField.setTransferHandler (new SeriesItemDropHandler (this));
		widget.add (measurementListDisplayTextField);
		
		widget.add (Box.createRigidArea (new Dimension (2, 5)));

		dataSetDisplayTextField = new JTextField (" ");
		dataSetDisplayTextField.setEditable (false);
		dataSetDisplayTextField.setTransferHandler (new SeriesItemDropHandler (this));
		widget.add (dataSetDisplayTextField);

		return (widget);
	}

	private JPanel createAnovaSettingsPanel () {
		JPanel widget = new JPanel ();

		widget.setLayout (new BorderLayout ());
		widget.setBorder (new EmptyBorder (5, 5, 5, 5));

		// The combo box exists only when there is at least one type; getAnovaType reads it, so
		// getScreenParameters needs a non-empty anovaTypeItems.
		if (anovaTypeItems.length > 0) {
			anovaTypeComboBox = new JComboBox<>(anovaTypeItems);
			widget.add (anovaTypeComboBox, BorderLayout.NORTH);
		}

		if (paramTestLabel.length() > 0) {
			JLabel testLabel = new JLabel (paramTestLabel);
			testLabel.setVisible (false);
			widget.add (testLabel, BorderLayout.CENTER);
		}

		return (widget);
	}

	private JPanel createValueThresholdPanel () {
		JPanel widget = new JPanel ();
		widget.setBorder (new EmptyBorder (5, 5, 5, 5));

		// With a non-zero row count, GridLayout derives the column count from the number of
		// components. Four children therefore fill a 2-by-2 grid: the correction method and
		// threshold on top, and the test-type box or glue plus more glue below.
		GridLayout gl = new GridLayout (2, 3);
		gl.setHgap (5);
		gl.setVgap (5);
		widget.setLayout (gl);

		if (valueTypeItems.length > 0) {
			valueTypeComboBox = new JComboBox<>(valueTypeItems);
			widget.add (valueTypeComboBox);
		}

		JPanel thresholdPanel = new JPanel ();
		thresholdPanel.setLayout (new BorderLayout ());
		widget.add (thresholdPanel);

		thresholdPanel.add (new JLabel ("< "), BorderLayout.WEST);
		FloatDocument doc = new FloatDocument();
		thresholdTestField = new JTextField ();
		thresholdTestField.setDocument (doc);
		// The field starts at 0.05, which getThreshold returns unchanged if the user leaves it
		// alone.
		thresholdTestField.setText ("0.05");
		thresholdTestField.setHorizontalAlignment (JTextField.RIGHT);
		thresholdPanel.add (thresholdTestField, BorderLayout.CENTER);

		if (testTypeItems.length > 0) {
			testTypeComboBox = new JComboBox<>(testTypeItems);
			widget.add (testTypeComboBox);
			// The box is hidden but still read by getTestType, so its default first item is what
			// getScreenParameters records.
			testTypeComboBox.setVisible (false);
		}
		else {
			// The glue keeps the component count at four when there are no test types, so the grid
			// keeps the same shape.
			widget.add (Box.createHorizontalGlue ());
		}

		widget.add (Box.createHorizontalGlue ());

		return (widget);
	}

	private JPanel createRunButtonPanel () {
		JPanel widget = new JPanel ();
		widget.setLayout (new BorderLayout ());
		widget.setBorder (new EmptyBorder (2, 2, 2, 2));

		// No listener is attached to the button in this class.
		runButton = new JButton ("Run");
		widget.add (runButton, BorderLayout.SOUTH);

		return (widget);
	}
	
	public String getSeriesID() {
		return seriesID;
	}

	/**
	 * Returns the list created by initialize, or null before initialize and after dispose.
	 */
	public DefaultMeasurementList getMeasurementList() {
		return (selectedMeasurementList);
	}

	public void setPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}

	/**
	 * Pushes the tested IDs to the selection model of the series currently selected in the
	 * platform, which may not be seriesAppModel, or clears that selection when isPreview is false.
	 * It only logs a warning when there are no tested IDs or no series is selected.
	 */
	public void replaceSelectionModel () {
		if (testedMeasurementIDs == null) {
			logger.warning ("no measurements are selected");
			return;
		}

		MeasurementSelectionModel mlModel = getMeasurementSelectionModel();
		if (mlModel == null) {
			logger.warning ("failed to getMlModel");
			return;
		}

		if (isPreview) {
			mlModel.replaceSelection (testedMeasurementIDs);
		}
		else {
			mlModel.clearSelection ();
		}
	}

	/**
	 * Same as the no-argument form, but takes the preview choice as an argument and leaves
	 * isPreview untouched.
	 */
	public void replaceSelectionModel (boolean preview) {
		if (testedMeasurementIDs == null) {
			logger.warning ("no measurements are selected");
			return;
		}

		MeasurementSelectionModel mlModel = getMeasurementSelectionModel();
		if (mlModel == null) {
			logger.warning ("failed to getMlModel");
			return;
		}

		if (preview) {
			mlModel.replaceSelection (testedMeasurementIDs);
		}
		else {
			mlModel.clearSelection ();
		}
	}
	
	/**
	 * Returns null when the series manager has no selected series.
	 */
	private MeasurementSelectionModel getMeasurementSelectionModel () {
		MeasurementSelectionModel ret = null;
		ISeriesManager seriesManager = SubioPlatform.getInstance().getSeriesManager ();
		ISeries series = seriesManager.getSelectedElement ();
		if (series != null) {
			ret = series.getMeasurementSelectionModel ();
		}
		
		return (ret);
	}
	
	/**
	 * Does nothing when testTypeItems was empty, because the combo box then does not exist.
	 */
	public void setItemListenerForTestType (ItemListener listener) {
		if (testTypeComboBox != null) {
			testTypeComboBox.addItemListener (listener);
		}
	}

	public void setSeriesAppModel(ISeries model) {
		logger.finer ("in");
		
		this.seriesAppModel = model;
		logger.fine ("seriesAppModel=" + this.seriesAppModel);
	}
	
	/**
	 * Collects everything a run needs and returns false at the first missing piece. It accepts two
	 * entry states: a dataset without a series, whose series is then taken from the dataset, or a
	 * series plus a datasetID. The combo boxes must exist, because their selections are read
	 * unconditionally.
	 */
	protected boolean getScreenParameters () {
		logger.finer ("seriesAppModel=" + seriesAppModel + " dataset=" + dataset + " datasetID=" + datasetID);
		
		if (seriesAppModel == null) {
			if (dataset == null) {
				logger.fine ("screen settings are incomplete");
				return (false);
			}
			// Fills seriesAppModel from the dataset, so later calls take the other branch and need
			// datasetID.
			seriesAppModel = dataset.getSeries ();
		}
		else {
			if (datasetID == null) {
				logger.fine ("datasetID is not set");
				return (false);
			}
		}
		
		anovaType = getAnovaType ();
		logger.fine ("anova=" + anovaType);
		
		valueType = getValueType ();
		logger.fine ("value=" + valueType);
		
	    testType = getTestType ();
		logger.fine ("test=" + testType);
		
		threshold = getThreshold ();
		logger.fine ("threshold=" + threshold);
		// Zero also covers unparseable text, because getThreshold returns 0 on a parse failure;
		// "abc" and "0" both stop the run here, while "0.01" passes.
		if (threshold == 0) {
			logger.warning ("threshold is not numeric or zero");
			return (false);
		}
		
		if (measurementList == null || measurementList.isEmpty()) {
			logger.info("measurement list is null");
			return (false);
		}
		
		// Copies the series' measurements for the chosen list ID into a new ArrayList, so later
		// changes to targetMeasurements do not touch the list the series returned.
		targetMeasurements = new ArrayList<> (seriesAppModel.getMeasurementList(measurementList.getID()));
		logger.fine ("# of measurement=" + targetMeasurements.size());
		
		sampleDataMap = seriesAppModel.getSampleSignalMap();
		
		// Reloads the dataset from the series by ID, replacing whatever object was set before;
		// datasetID must name a dataset of seriesAppModel.
		dataset = seriesAppModel.getDataset(datasetID);
		logger.fine ("dataset=" + dataset.getID());

		return (true);
	}
	
	/**
	 * Returns false only when the variable table is empty; otherwise it rebuilds
	 * targetSampleGroups from the ticked rows, which leaves the list empty when nothing is ticked.
	 * Column 0 holds the tick and column 1 a group ID that is matched against the dataset's sample
	 * groups, so dataset must be non-null. A row whose first cell is not a Boolean is logged and
	 * treated as unticked.
	 */
	boolean getTargetSampleGroups () {
		Object[][]vals = leftCenterPanel.getVariables();
		if (vals == null || vals.length < 1) {
			logger.fine ("variable table contains no data");
			return (false);
		}
		
		ISampleGroup []sampleGroupList = dataset.getSampleGroups ();
		logger.fine ("# of sample group=" + sampleGroupList.length);
				
		targetSampleGroups = new ArrayList<>();
		for (Object[]elms:vals) {
			boolean flgBoolean = false;
			try {
				flgBoolean = (Boolean)elms[0];
			}
			catch (ClassCastException ce) {
				logger.log (Level.SEVERE, "ClassCastException", ce);
			}
			
			if (flgBoolean) {
				String groupName = (String)elms[1];
				for (ISampleGroup g:sampleGroupList) {
					// Every group whose ID equals the row's value is added, so a row whose ID
					// matches no group adds nothing, and groups sharing an ID are all added.
					if (groupName.equals(g.getID())) {
						targetSampleGroups.add (g);
					}
				}
			}
		}
		
		return (true);
	}
	
	/**
	 * Returns 0 for text that does not parse, such as an empty field; getScreenParameters treats 0
	 * as invalid.
	 */
	double getThreshold () {
		String tstr = thresholdTestField.getText ();
		
		double v = 0;
		try {
			v = Double.parseDouble(tstr);
		}
		catch (NumberFormatException nfe) {	
			logger.log (Level.WARNING, "NumberFormatException", nfe);
		}
		
		return (v);
	}
	
	private AnovaType getAnovaType () {
		return (AnovaType)anovaTypeComboBox.getSelectedItem();
	}

	/**
	 * Needs a non-empty valueTypeItems, because the combo box exists only then.
	 */
	public CorrectionMethod getValueType () {
		return (CorrectionMethod)valueTypeComboBox.getSelectedItem();
	}

	private TestType getTestType () {
		return (TestType)testTypeComboBox.getSelectedItem();
	}

	/**
	 * Sizes each column to fit its widest rendered cell and its header, then gives spare
	 * scroll-pane width to the last column. For example, cells at most 40 pixels wide give 46 with
	 * the margin, and a 50-pixel header needs 56, so 56 wins. With a 300-pixel scroll pane and 200
	 * pixels of columns, diff is 100 and the last column grows by 80, because 20 is held back from
	 * diff.
	 */
	protected void adjustColumnPreferredWidths (JTable table) {
		// Strategy:
		// Get the scrollpane containing the table and analyze its width.
		// Get the table header and cell renderers to determine the best fitting.
		// Set the total table column widths to the scrollpane size.

		TableColumnModel columnModel = table.getColumnModel();

		// Get maximum width of column data
		for (int column = 0; column < table.getColumnCount(); column++) {
			int width = 0;

			for (int row = 0; row < table.getRowCount(); row++) {
				TableCellRenderer renderer = table.getCellRenderer(row, column);
				Component comp = renderer.getTableCellRendererComponent (
						table, table.getValueAt(row, column), false, false, row, column);
				// Each cell is measured through its own renderer, so columns with custom renderers
				// get widths that match what is drawn.
				width = Math.max (comp.getPreferredSize().width, width);
			}

			width = width + 3 + 3;	// Margin
			TableColumn tableColumn = columnModel.getColumn(column);
			tableColumn.setPreferredWidth (width);

			// Get the width of the header
			TableCellRenderer renderer = tableColumn.getHeaderRenderer();
			if (renderer == null) {
				renderer = table.getTableHeader().getDefaultRenderer();
			}
			Component comp = renderer.getTableCellRendererComponent (
					table, tableColumn.getHeaderValue(), false, false, 0, column);
			int minWidth = comp.getPreferredSize().width + 3 + 3;	// Margin
			width = Math.max (width, minWidth);

			tableColumn.setPreferredWidth (width);
		}

		int scrollWidth   = (int)leftCenterPanel.getScrollPaneWidth();
		int columnWidth   = 0;
		for (int index = 0; index < table.getColumnCount(); index++) {
			columnWidth += columnModel.getColumn(index).getPreferredWidth();
		}

		int diff = scrollWidth - columnWidth;
		// When the columns already fill or overflow the scroll pane, the measured widths are kept.
		if (diff < 1) {
			logger.fine ("nothing to do");
		}
		else {
			logger.fine ("re-adjust");
			// add the diff to the last column
			TableColumn tableColumn = columnModel.getColumn (columnModel.getColumnCount() - 1);
			int itemWidth = tableColumn.getPreferredWidth();
			tableColumn.setPreferredWidth (itemWidth + diff - 20);
		}
	}

	/**
	 * Copies the platform's current series, measurement list and dataset into the panel and its
	 * two display fields, then refills the variable table. Nothing changes when no series is
	 * selected; a missing list or dataset only blanks its field, and datasetID keeps its old value
	 * when the dataset is null.
	 */
	public void getSeriesPanelInfo () {
		ISeriesManager seriesManager = SubioPlatform.getInstance().getSeriesManager();
		ISeries model = seriesManager.getSelectedElement();
		if (model != null) {
			String lastSeriesID = seriesID;
			IMeasurementList lastMeasurementList = measurementList;
			IDataset lastDataset = dataset;

			this.seriesID = model.getID();

			this.measurementList = seriesManager.getSelectedMeasurementList();
			if (this.measurementList != null) {
				measurementListDisplayTextField.setText (this.measurementList.getName());
			}
			else {
				measurementListDisplayTextField.setText("");
			}
			this.dataset = seriesManager.getSelectedDataset();
			if (this.dataset != null) {
				logger.fine ("dataset=" + Arrays.toString(dataset.getSampleGroups()));
				datasetID = this.dataset.getID();
				String name = this.dataset.getName();
				if (name != null) {
					dataSetDisplayTextField.setText (name);
				}
				else {
					dataSetDisplayTextField.setText("");
				}
				// The table is refilled only when a dataset is selected, so with no dataset the
				// table keeps its previous rows.
				leftCenterPanel.setDataToVariableTable();
			}
			else {
				dataSetDisplayTextField.setText("");
			}
			logger.finer ("seriesID=" + seriesID + " measurementList=" + measurementList + " dataset=" + dataset);
			boolean flgChanged = false;
			flgChanged &= (seriesID != null && !seriesID.equals (lastSeriesID)) ? false : true;
			if (seriesID != null && 0 < seriesID.length()) {
				flgChanged &= !(seriesID.equals (lastSeriesID)) ? true : false;
			}
			if (measurementList != null && 0 < measurementList.size()) {
				flgChanged &= (lastMeasurementList != null && measurementList.getID().equals (lastMeasurementList.getID())) ? false : true;
			}
			if (dataset != null) {
				flgChanged &= (dataset.equals (lastDataset)) ? false : true;
			}
		}
	}

	public boolean isSeriesPanelInfoChanged() {
		return seriesPanelInfoChanged;
	}

	public void setSeriesPanelInfoChanged(boolean seriesPanelInfoChanged) {
		this.seriesPanelInfoChanged = seriesPanelInfoChanged;
	}
	
	/**
	 * Drops references to the model objects and empties the collections, so afterwards
	 * replaceSelectionModel only logs a warning and getMeasurementList returns null. The widgets
	 * stay in place.
	 */
	public void dispose () {
		seriesAppModel = null;

		dataset = null;
		
		sampleDataMap = null;

		if (targetMeasurements != null) {
			// clear() runs before the field is nulled, so any other holder of the same list also
			// sees it empty.
			targetMeasurements.clear();
			targetMeasurements = null;
		}

		if (targetSampleGroups != null) {
			targetSampleGroups.clear();
			targetSampleGroups = null;
		}

		if (testedMeasurementIDs != null) {
			testedMeasurementIDs.clear();
			testedMeasurementIDs = null;
		}

		selectedMeasurementList = null;
	}
}
