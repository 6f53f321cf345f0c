/*
 * Shows the outcome of a 1-way ANOVA run as a read-only table under a title label, and connects
 * the owning panel's Run button to RunButtonListener. RunButtonListener fills the table through
 * setResult after each run, and OneWayAnovaPanel empties it through clearTable.
 */
package jp.elvera.basicplugins.pca;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.elvera.framework.ui.ColumnHideTable;

/**
 * result panel
 *
 */
@SuppressWarnings("serial")
public class ResultPanel extends JPanel {

	private static final long serialVersionUID = -3143846732838515805L;

	private final JLabel label;

	private JScrollPane scrollPane;

	private ColumnHideTable resultTable;

	private DefaultTableModel tableModel;
	final OneWayAnovaPanel owner;

	public ResultPanel(OneWayAnovaPanel owner, String title) {
		super();
		this.owner = owner;
		this.label = new JLabel(title);
		initialize();
	}

	protected void initialize() {
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(5,5,5,5));

		//NORTH
		this.add(this.label, BorderLayout.NORTH);

		//JTable
		this.tableModel = new DefaultTableModel();
		// The table starts with an empty model until the first run.
		this.resultTable = new ResultTable(this, this.tableModel);
		this.resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Auto-resize is off and both scroll bars are always shown, so column widths are set
		// explicitly in setResult.
		this.scrollPane = new JScrollPane(this.resultTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.add(this.scrollPane, BorderLayout.CENTER);

		// owner.runButton must already exist; OneWayAnovaPanel calls its initialize before it
		// constructs this panel.
		this.owner.runButton.addActionListener(new RunButtonListener(this.owner));
	}

	/**
	 * Rejects null or empty columns or data, returning false with the table untouched. Otherwise
	 * it replaces the model and widens the first column to the viewport width; with the single
	 * "#Measurements" column sent by RunButtonListener, that column fills the visible area.
	 */
	public boolean setResult(Object[] columns, Object[][] data) {
		if(columns == null || columns.length < 1) {
			OneWayAnovaPanel.logger.warning("columns is invalid");
			return false;
		}
		if(data == null || data.length < 1) {
			OneWayAnovaPanel.logger.warning("data is invalid");
			return false;
		}
		this.tableModel = new DefaultTableModel(data, columns);
		this.resultTable.setModel(this.tableModel);
		TableColumnModel tcm = this.resultTable.getColumnModel();

		int w = this.scrollPane.getViewport().getWidth();
		TableColumn tc= tcm.getColumn(0);
		tc.setPreferredWidth(w);
		return true;
	}

	public void clearTable() {
		// A fresh empty model drops both the rows and the columns, and revalidate lays the table
		// out again.
		this.tableModel = new DefaultTableModel();
		this.resultTable.setModel(this.tableModel);
		this.resultTable.revalidate();
	}

}
