/*
 * Shows one row per sample group of the owning AnovaPanel's dataset and lets the user check which
 * groups take part. The constructor builds only an empty table; each setDataToVariableTable call
 * builds a new model and then reattaches the run-button listener, the sorter and the check-box
 * renderer and editor. Columns are the check box, a hidden group ID, one column per visible
 * parameter filled from the group's first sample, and a sample count. The count must stay last,
 * because CheckBoxCellRenderer reads the last column to grey out groups with fewer than 2 samples.
 * The panel shares the AnovaPanel's dataset, runButton and column-width helper.
 */
package jp.elvera.basicplugins.pca;

import static jp.elvera.basicplugins.pca.AnovaPanel.logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import jp.elvera.framework.model.IParameter;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.ui.ColumnHideTable;

/**
 * Table panel of Sample
 */
public class SampleTablePanel extends JPanel
{
    private static final long serialVersionUID = 6041148365202848220L;

    /** table name */
    private final String tableName;

    /**
     * label for table
     */
    private JLabel label;

    /**
     * Table of sample groups
     */
    private ColumnHideTable variableTable;

    /**
     * scroll bar for table
     */
    private JScrollPane scrollPane;

    /** Column index of the check box */
    public static final int COLUMNS_IS_CHECKED = 0;

    /** Column index of the sample group ID */
    public static final int COLUMNS_SAMPLE_GROUP_ID = 1;


    /**
     * Holds an empty placeholder model until setDataToVariableTable replaces it with the loaded
     * rows.
     */
    private DefaultTableModel tableModel;

    /**
     * The owner is stored before initialize, but nothing reads it until data is loaded.
     */
    public SampleTablePanel(AnovaPanel anovaPanel, String tableName)
    {
        super();
        this.anovaPanel = anovaPanel;
        this.tableName = tableName;
        initialize();
    }

    private void initialize()
    {
    	logger.finer("initialize() start");

        setLayout(new BorderLayout());
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setBorder(new EmptyBorder(5, 5, 5, 5));
        label = new JLabel(tableName);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        add(label, BorderLayout.NORTH);

        tableModel = new DefaultTableModel();
        variableTable = new ColumnHideTable(tableModel);
        variableTable.getTableHeader().setReorderingAllowed(false);
        variableTable.setRowResizable(false);
        scrollPane = new JScrollPane(variableTable,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportView(variableTable);
        scrollPane.setPreferredSize( new Dimension(250,70));
        add(scrollPane, BorderLayout.CENTER);
        return;
    }

    /**
     * Add TableModelListener which updates runButton. The run button should
     * be enabled if and only if 2 or more sample groups are checked.
     */
    private void attachModelListener()
    {
    	logger.finer("in");

        // Runs once per load and only on the model that load just created, so listeners never pile
        // up on one model.
        final TableModel model = variableTable.getModel();
        // Syncs the button at once, because building and installing the model fires no event to a
        // listener added afterwards.
        updateRunButton(model);

        model.addTableModelListener(e -> {
            logger.finer("in");

            updateRunButton((TableModel) e.getSource());
        });
    }

    private void updateRunButton(final TableModel model)
    {
    	logger.finer(">"+model.getRowCount());

        int numChecked = 0;

        int numRows = model.getRowCount();
        for(int row=0; row<numRows;row++)
        {
            if (model.getValueAt(row,COLUMNS_IS_CHECKED).equals(true))
            {
                numChecked++;
                // Stops at the second checked row, since only "two or more" matters; for checks
                // true, false, true the loop ends at row 2 with numChecked 2.
                if(1 < numChecked)
                {
                	logger.finer("enough to run");
                    break;
                }
            }
        }
        anovaPanel.runButton.setEnabled(1 < numChecked);
        anovaPanel.runButton.setToolTipText(1 < numChecked ? "Click to run": "Need to check 2 or more sample groups");
        return;
    }

    public boolean setDataToVariableTable()
    {
    	logger.finer("in");

    	logger.fine("datasetID="+anovaPanel.datasetID);

        // Each failing check returns false before the model is replaced, so the table keeps
        // whatever it showed before.
        if(anovaPanel.dataset == null)
        {
        	logger.warning("dataset is null");
            return false;
        }

        IParameter[] parameters = anovaPanel.dataset.getParameters();
        // This counts all parameters; if none is visible, loading still goes on with no parameter
        // columns.
        if(parameters.length < 1)
        {
        	logger.warning("parameterList is invalid. it contains no data.");
            return false;
        }

        //visible parameters only
        List<IParameter> vParams = new ArrayList<>();
        for(IParameter param : parameters)
        {
        	logger.finer(param.getName()+" isVisible="+param.isVisible());
            if(param.isVisible())
                vParams.add(param);
        }

        int columnLength = vParams.size();

        //column headers
        Object[] columns= new Object[columnLength+3];
        // Layout with k visible parameters: 0 check box, 1 group ID, 2 to k+1 parameters, k+2
        // sample count; for example, k = 3 gives 6 columns with the count at index 5.
        columns[COLUMNS_IS_CHECKED]=" ";

        columns[COLUMNS_SAMPLE_GROUP_ID] = "SampleGroupID";
        for(int paramIndex=0;paramIndex<columnLength;paramIndex++)
        {
            // The header holds the IParameter object itself, so the sorter loop below can test it
            // with instanceof.
            columns[paramIndex+2]=vParams.get(paramIndex);
        }
        columns[columnLength+2]="# sample";

        for(int colId=0;colId<columns.length;colId++)
        {
        	logger.finer("columns["+colId+"]="+columns[colId]);
        }

        ISampleGroup[] sampleGroups = anovaPanel.dataset.getSampleGroups();
        int rowLength = sampleGroups.length;
        logger.fine("sampleGroups.length="+rowLength);

        if(rowLength < 1)
        {
        	logger.warning("sampleGroups is invalid. it contains no data.");
            return false;
        }

        Object[][] rows = new Object[rowLength][columnLength+3];

        for(int rowId=0;rowId<rowLength;rowId++)
        {
            ISampleGroup sampleGroup = sampleGroups[rowId];
            logger.fine("SampleGroupID="+sampleGroup.getID()+" name="+sampleGroup.getName());
            ISample[] samples = sampleGroup.getSamples();
            int sampleNum = samples.length;
            // A single empty group aborts the whole load.
            if(sampleNum < 1)
            {
            	logger.warning("sampleList contains no data"+sampleGroup.getID());
                return false;
            }

            // Groups with one sample start unchecked, so they do not count toward enabling the run
            // button.
            rows[rowId][COLUMNS_IS_CHECKED] = 1 < sampleNum;
            rows[rowId][COLUMNS_SAMPLE_GROUP_ID] = sampleGroup.getID();
            rows[rowId][columnLength+2] = sampleNum;

            // add a row of the first sample
            ISample sample = samples[0];
            // paramId counts only visible, non-null parameters, so values land under the headers
            // built from vParams.
            int paramId = 0;
            for(IParameter parameter:parameters)
            {
                if(parameter == null  ||  !parameter.isVisible())
                {
                	logger.finer("parameter is invisible > skip");
                    continue;
                }

                Object value = sample.getValue(parameter.getSetupParameterID());
                logger.finer(paramId+":"+value);
                // A null value leaves the cell null, which is the array's default.
                if(value != null)
                {
                    rows[rowId][paramId+2]=value;
                }
                paramId++;
            }
        }

        tableModel = new DefaultTableModel(rows,columns);
        variableTable.setModel(tableModel);
        // Must follow setModel, because attachModelListener reads the model from the table.
        attachModelListener();

        //numeric columns are sorted numerically
        NumericComparator comparator = new NumericComparator();
        TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(tableModel);
        // columnLength now means the total column count, including the check-box, ID and count
        // columns.
        columnLength = columns.length;
        for(int colIndex=0;colIndex<columnLength;colIndex++)
        {
            // Only headers that are numerical parameters get NumericComparator; all other columns
            // keep the sorter's default ordering.
            if ((columns[colIndex] instanceof IParameter) && ((IParameter) columns[colIndex]).isNumerical())
            {
                sorter.setComparator(colIndex,comparator);
            }
        }
        variableTable.setRowSorter(sorter);

        TableColumnModel colModel = variableTable.getColumnModel();
        colModel.getColumn(COLUMNS_IS_CHECKED).setPreferredWidth(20);
        colModel.getColumn(COLUMNS_IS_CHECKED).setResizable(false);
        //CheckBox
        colModel.getColumn(COLUMNS_IS_CHECKED).setCellRenderer(new CheckBoxCellRenderer());
        colModel.getColumn(COLUMNS_IS_CHECKED).setCellEditor(new CheckBoxCellEditor());

        // Hiding keeps the ID in the model and in the table's column indexing, which getVariables
        // relies on.
        variableTable.hideColumn(COLUMNS_SAMPLE_GROUP_ID);


        //table
        variableTable.revalidate();
        variableTable.setAutoscrolls(true);
        variableTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        variableTable.getColumnModel().getColumn(COLUMNS_IS_CHECKED).setPreferredWidth(20);

        // Asks for a viewport wide enough for all columns and tall enough for every row.
        variableTable.setPreferredScrollableViewportSize(new Dimension(
        		variableTable.getColumnModel().getTotalColumnWidth(), variableTable.getRowCount()*variableTable.getRowHeight()));
        anovaPanel.adjustColumnPreferredWidths(variableTable);
        return true;
    }

    /**
     * Get all values of the table, in the array.
     * @return values of the table by row and column
     */
    public Object[][] getVariables()
    {
    	// Reads through the view: a hidden column keeps its index (zero width), so element 1 is the
    	// sample group ID, and rows follow the current sort order.
    	int rowNum = variableTable.getRowCount();
    	int colNum = variableTable.getColumnCount();
    	Object[][] data = new Object[rowNum][colNum];
    	for(int i=0;i<rowNum;i++)
    	{
    		for(int j=0;j<colNum;j++)
    		{
    			data[i][j] = variableTable.getValueAt(i,j);
    		}
    	}
    	return data;
    }

    /**
     * Returns the scroll pane's current width in pixels, which is 0 before the panel is laid out.
     */
    public double getScrollPaneWidth()
    {
        return scrollPane.getWidth();
    }

    /**
     * The owner whose dataset, datasetID, runButton and adjustColumnPreferredWidths this panel
     * reads or drives.
     */
    final AnovaPanel anovaPanel;
}
