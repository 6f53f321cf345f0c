// Stand-in for the absent host API: the host program's main window.
package jp.elvera.framework.host;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import jp.elvera.framework.event.MeasurementSelectionEvent;
import jp.elvera.framework.event.MeasurementSelectionListener;
import jp.elvera.framework.event.MeasurementSelectionModel;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.plugin.AbstractPluginLoader;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.plugin.IPlugin;
import jp.elvera.framework.ui.dnd.DnDUtils;

/**
 * The main window: the series' item tree on the left (a drag source of {@code TreePath[]} under
 * {@link DnDUtils#TREE_PATH_ARRAY_FLAVOR}), the measurements of the selected list on the right with
 * the measurement selection highlighted, and a menu of the plug-ins. Selecting a list, dataset or
 * sample group in the tree makes it the series' selected one. Closing the window disposes the
 * plug-ins and ends the program.
 */
public class HostFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(HostFrame.class.getName());

	private final transient DefaultSeries series;
	private final JTree tree;
	private final MeasurementTableModel tableModel = new MeasurementTableModel();
	private final JTable table = new JTable(tableModel);
	private final JLabel listLabel = new JLabel();
	private final JLabel selectionLabel = new JLabel();
	private final JMenuBar menuBar = new JMenuBar();
	private transient IPlugin[] plugins = new IPlugin[0];
	/** True while the table's row selection is set from the model, so it is not written back. */
	private boolean syncing;

	public HostFrame(DefaultSeries series) {
		super("Host stand-in - " + series.getName());
		this.series = series;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		tree = new JTree(series.getTreeModel());
		tree.setCellRenderer(new ItemRenderer());
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.setDragEnabled(true);
		tree.setTransferHandler(new TreePathExporter());
		tree.addTreeSelectionListener(e -> treeSelectionChanged(tree.getLeadSelectionPath()));
		series.getTreeModel().addTreeModelListener(new TreeRefresher());
		expandAll(new TreePath(series.getRootNode()));

		table.setAutoCreateRowSorter(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		Color highlight = UIManager.getColor("Measurement.selectionColor");
		if (highlight != null) {
			table.setSelectionBackground(highlight);
			table.setSelectionForeground(Color.BLACK);
		}
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && !syncing) {
				tableSelectionChanged();
			}
		});
		series.getMeasurementSelectionModel().addMeasurementSelectionListener(new MeasurementSelectionListener() {
			@Override
			public void selectionChanged(MeasurementSelectionEvent event) {
				showSelection((MeasurementSelectionModel) event.getSource());
			}

			@Override
			public void activeChanged(MeasurementSelectionEvent event) {
			}
		});

		JPanel right = new JPanel(new BorderLayout(4, 4));
		right.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		right.add(listLabel, BorderLayout.NORTH);
		right.add(new JScrollPane(table), BorderLayout.CENTER);
		right.add(selectionLabel, BorderLayout.SOUTH);
		JScrollPane treePane = new JScrollPane(tree);
		treePane.setPreferredSize(new Dimension(280, 480));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, right);
		getContentPane().add(split);

		JMenu file = new JMenu("File");
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(e -> exit());
		file.add(exit);
		menuBar.add(file);
		setJMenuBar(menuBar);

		showList(series.getSelectedMeasurementList());
		showSelection(series.getMeasurementSelectionModel());
		setSize(960, 560);
	}

	/**
	 * Lists the loader's plug-ins in a menu named after it; choosing one calls {@code execute(null)}.
	 *
	 * @param loader the loader, or null when none could be loaded
	 * @param plugins its plug-ins
	 * @param problem why there are no plug-ins, shown in an empty menu
	 */
	public void setPlugins(AbstractPluginLoader loader, IPlugin[] plugins, String problem) {
		this.plugins = plugins.clone();
		JMenu menu = new JMenu(loader == null ? "Plug-ins" : loader.getLabel());
		if (loader != null) {
			menu.setIcon(loader.getLabelIcon());
		}
		for (IPlugin plugin : plugins) {
			JMenuItem item = new JMenuItem(plugin.getLabel(), plugin.getLabelIcon());
			item.setToolTipText(plugin.getDescription());
			if (plugin instanceof IActionPlugin) {
				item.addActionListener(e -> ((IActionPlugin) plugin).execute(null));
			} else {
				item.setEnabled(false);
			}
			menu.add(item);
		}
		if (plugins.length == 0) {
			JMenuItem none = new JMenuItem(problem == null ? "(no plug-ins)" : problem);
			none.setEnabled(false);
			menu.add(none);
		}
		menuBar.add(menu);
		menuBar.revalidate();
	}

	/** Disposes every plug-in, then the window, and ends the program. */
	void exit() {
		for (IPlugin plugin : plugins) {
			try {
				plugin.dispose();
			} catch (RuntimeException e) {
				LOGGER.log(Level.WARNING, "dispose() of " + plugin.getID() + " failed", e);
			}
		}
		dispose();
		System.exit(0);
	}

	private void treeSelectionChanged(TreePath path) {
		if (path == null) {
			return;
		}
		SeriesItemTreeNode<?> node = (SeriesItemTreeNode<?>) path.getLastPathComponent();
		switch (node.getKind()) {
			case MEASUREMENT_LIST:
			case VALUED_MEASUREMENT_LIST:
				series.setSelectedMeasurementList((IMeasurementList) node.getItem());
				showList((IMeasurementList) node.getItem());
				break;
			case DATASET:
				series.setSelectedDataset((IDataset) node.getItem());
				ISampleGroup group = series.getSelectedSampleGroup();
				if (group != null && group.getDataset() != node.getItem()) {
					series.setSelectedSampleGroup(null);
				}
				break;
			case SAMPLE_GROUP:
				ISampleGroup sampleGroup = (ISampleGroup) node.getItem();
				series.setSelectedSampleGroup(sampleGroup);
				series.setSelectedDataset(sampleGroup.getDataset());
				break;
			default:
				break;
		}
	}

	private void showList(IMeasurementList list) {
		syncing = true;
		tableModel.setList(list);
		syncing = false;
		listLabel.setText(list == null ? "No measurement list" : list.getName() + " (" + list.size() + " measurements)");
		showSelection(series.getMeasurementSelectionModel());
	}

	/** Selects the table rows of the selected measurements and lists their IDs. */
	private void showSelection(MeasurementSelectionModel model) {
		Collection<String> ids = model.getSelection();
		syncing = true;
		try {
			table.clearSelection();
			for (int row = 0; row < table.getRowCount(); row++) {
				if (ids.contains(tableModel.getID(table.convertRowIndexToModel(row)))) {
					table.addRowSelectionInterval(row, row);
				}
			}
		} finally {
			syncing = false;
		}
		String shown = ids.stream().limit(12).collect(Collectors.joining(", "));
		selectionLabel.setText("Measurement selection: " + ids.size() + (ids.isEmpty() ? "" : " - " + shown)
				+ (ids.size() > 12 ? ", ..." : ""));
	}

	/** Rows chosen in the table become the measurement selection. */
	private void tableSelectionChanged() {
		List<String> ids = new ArrayList<>();
		for (int row : table.getSelectedRows()) {
			ids.add(tableModel.getID(table.convertRowIndexToModel(row)));
		}
		series.getMeasurementSelectionModel().replaceSelection(ids);
	}

	private void expandAll(TreePath path) {
		tree.expandPath(path);
		SeriesItemTreeNode<?> node = (SeriesItemTreeNode<?>) path.getLastPathComponent();
		SeriesItemTreeNode.stream(node.children()).filter(n -> n.getChildCount() > 0)
				.forEach(n -> expandAll(path.pathByAddingChild(n)));
	}

	/** Keeps the tree expanded and the table on a list that is still in the series. */
	private final class TreeRefresher implements TreeModelListener {

		@Override
		public void treeNodesChanged(TreeModelEvent e) {
		}

		@Override
		public void treeNodesInserted(TreeModelEvent e) {
			refresh(e);
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e) {
			refresh(e);
		}

		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			refresh(e);
		}

		/** Runs before the tree's own listener, so the tree is re-expanded and re-selected afterwards. */
		private void refresh(TreeModelEvent e) {
			TreePath[] selected = tree.getSelectionPaths();
			SwingUtilities.invokeLater(() -> {
				expandAll(e.getTreePath());
				if (selected != null) {
					tree.setSelectionPaths(Arrays.stream(selected)
							.filter(p -> ((SeriesItemTreeNode<?>) p.getLastPathComponent()).getRoot() == series.getRootNode())
							.toArray(TreePath[]::new));
				}
			});
			IMeasurementList shown = tableModel.list;
			if (shown != null && series.getMeasurementList(shown.getID()) != shown) {
				showList(series.getSelectedMeasurementList());
			}
		}
	}

	/** Names the item; the tooltip gives kind, ID and size. */
	private static final class ItemRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean focus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
			if (value instanceof SeriesItemTreeNode) {
				SeriesItemTreeNode<?> node = (SeriesItemTreeNode<?>) value;
				setToolTipText(node.getKind() + ", ID " + node.getID()
						+ (node.isKindOfMeasurementList() ? ", " + ((Collection<?>) node.getItem()).size() + " measurements" : "")
						+ (node.getKind() == SeriesItemTreeNode.Kind.CLUSTERED_TREE ? ", " + node.getItem() : ""));
			}
			return this;
		}
	}

	/** Exports the selected tree paths, for copying only. */
	private static final class TreePathExporter extends TransferHandler {

		private static final long serialVersionUID = 1L;

		@Override
		public int getSourceActions(JComponent c) {
			return COPY;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			TreePath[] paths = ((JTree) c).getSelectionPaths();
			if (paths == null) {
				return null;
			}
			return new Transferable() {
				@Override
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DnDUtils.TREE_PATH_ARRAY_FLAVOR };
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DnDUtils.TREE_PATH_ARRAY_FLAVOR.equals(flavor);
				}

				@Override
				public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
					if (!isDataFlavorSupported(flavor)) {
						throw new UnsupportedFlavorException(flavor);
					}
					return paths.clone();
				}
			};
		}
	}

	/** The measurements of one list: ID, then the value columns of its first measurement. */
	private static final class MeasurementTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private transient IMeasurementList list;
		private transient List<IMeasurement> rows = new ArrayList<>();
		private List<String> columns = new ArrayList<>();

		void setList(IMeasurementList list) {
			this.list = list;
			rows = list == null ? new ArrayList<>() : new ArrayList<>(list);
			Set<String> keys = new HashSet<>();
			columns = new ArrayList<>();
			rows.stream().limit(1).forEach(m -> keys.addAll(m.keySet()));
			keys.stream().sorted().forEach(columns::add);
			fireTableStructureChanged();
		}

		String getID(int row) {
			return rows.get(row).getID();
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 1 + columns.size();
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Measurement" : columns.get(column - 1);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == 0 ? String.class : Float.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			IMeasurement m = rows.get(row);
			return column == 0 ? m.getID() : m.get(columns.get(column - 1));
		}
	}
}
