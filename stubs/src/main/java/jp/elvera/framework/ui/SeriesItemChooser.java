// Stand-in for the absent host API: a modal dialog to choose where in a series' item tree to save.
package jp.elvera.framework.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.SeriesItemTreeNode;

public class SeriesItemChooser {

	/** ITEM (the default) chooses a folder and names a new item in it; FOLDER chooses a folder only. */
	public enum SelectionMode {
		ITEM, FOLDER
	}

	/** Test hook: when set, showSaveDialog shows nothing and returns this function's answer; the function may call approve(folder, name). */
	public static Function<SeriesItemChooser, Integer> testAnswer;

	private final ISeries<?> series;
	private final String title;
	private SelectionMode mode = SelectionMode.ITEM;
	private String name = "";
	private TreePath selectedPath;

	protected SeriesItemChooser(ISeries<?> series, String title) {
		this.series = series;
		this.title = title;
	}

	/** The name the name field starts with. */
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSelectionMode(SelectionMode mode) {
		this.mode = mode;
	}

	/** Shows the modal dialog; returns JFileChooser.APPROVE_OPTION (0) on OK, CANCEL_OPTION (1) otherwise. */
	public int showSaveDialog(Component parent) {
		selectedPath = null;
		if (testAnswer != null) {
			return testAnswer.apply(this);
		}
		Window owner = parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);

		SeriesItemTreeNode<?> root = series.getRootNode();
		JTree tree = new JTree(new DefaultTreeModel(root));
		tree.setSelectionModel(new FolderSelectionModel());
		tree.setSelectionPath(new TreePath(root));

		JTextField nameField = new JTextField(name, 30);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		int[] result = { JFileChooser.CANCEL_OPTION };
		ok.addActionListener(e -> {
			approve((SeriesItemTreeNode<?>) tree.getSelectionPath().getLastPathComponent(), nameField.getText());
			result[0] = JFileChooser.APPROVE_OPTION;
			dialog.dispose();
		});
		cancel.addActionListener(e -> dialog.dispose());
		Runnable updateOk = () -> ok.setEnabled(tree.getSelectionPath() != null
				&& (mode == SelectionMode.FOLDER || !nameField.getText().trim().isEmpty()));
		tree.addTreeSelectionListener(e -> updateOk.run());
		nameField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateOk.run();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateOk.run();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateOk.run();
			}
		});
		updateOk.run();

		JPanel namePanel = new JPanel(new BorderLayout(5, 0));
		namePanel.add(new JLabel("Name:"), BorderLayout.WEST);
		namePanel.add(nameField, BorderLayout.CENTER);
		namePanel.setVisible(mode != SelectionMode.FOLDER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(namePanel, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		JPanel content = new JPanel(new BorderLayout(0, 5));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JLabel(mode == SelectionMode.FOLDER ? "Choose a folder:" : "Choose a folder and a name:"), BorderLayout.NORTH);
		content.add(new JScrollPane(tree), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.setSize(400, 450);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return result[0];
	}

	/**
	 * Takes the folder and name as the dialog's OK does (also for the test hook) and returns
	 * APPROVE_OPTION. The path is the folder's path in FOLDER mode; otherwise that path plus a new
	 * node named after the trimmed name.
	 */
	public int approve(SeriesItemTreeNode<?> folder, String itemName) {
		TreePath folderPath = new TreePath(folder.getPath());
		selectedPath = mode == SelectionMode.FOLDER ? folderPath
				: folderPath.pathByAddingChild(new SeriesItemTreeNode<>(null, null, itemName.trim(), SeriesItemTreeNode.Kind.FOLDER));
		return JFileChooser.APPROVE_OPTION;
	}

	/** The chosen path, or null when the dialog was cancelled. */
	public TreePath getSelectedPath() {
		return selectedPath;
	}

	private static boolean isFolder(Object node) {
		SeriesItemTreeNode.Kind kind = ((SeriesItemTreeNode<?>) node).getKind();
		return kind == SeriesItemTreeNode.Kind.SERIES || kind == SeriesItemTreeNode.Kind.FOLDER;
	}

	/** Single selection that moves a click on an item to the folder holding it. */
	private static final class FolderSelectionModel extends DefaultTreeSelectionModel {

		private static final long serialVersionUID = 1L;

		FolderSelectionModel() {
			setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}

		@Override
		public void setSelectionPaths(TreePath[] paths) {
			super.setSelectionPaths(toFolders(paths));
		}

		@Override
		public void addSelectionPaths(TreePath[] paths) {
			super.addSelectionPaths(toFolders(paths));
		}

		private static TreePath[] toFolders(TreePath[] paths) {
			if (paths == null) {
				return null;
			}
			TreePath[] folders = new TreePath[paths.length];
			for (int i = 0; i < paths.length; i++) {
				TreePath path = paths[i];
				while (path != null && !isFolder(path.getLastPathComponent())) {
					path = path.getParentPath();
				}
				folders[i] = path;
			}
			return folders;
		}
	}
}
