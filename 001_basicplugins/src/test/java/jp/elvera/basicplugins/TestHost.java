package jp.elvera.basicplugins;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.host.Main;
import jp.elvera.framework.host.SeriesFileReader;
import jp.elvera.framework.model.ClusteredTree;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.model.SeriesItemTreeNode;
import jp.elvera.framework.model.SubioTreeNode;
import jp.elvera.framework.plugin.IPlugin;
import jp.elvera.framework.ui.AdvancedFileChooser;
import jp.elvera.framework.ui.SeriesItemChooser;
import jp.elvera.framework.ui.dnd.DnDUtils;

/**
 * Test support: the sample series made active as the host start does, the loader's plug-ins, the
 * event thread, and answers to the message boxes the plug-ins show.
 */
public final class TestHost {

	private TestHost() {
	}

	/** Reads the sample series and makes it the active one, with the host's look-and-feel keys. */
	public static DefaultSeries sampleSeries() {
		// The sample series becomes the active one, exactly as activate does for any series.
		return activate(SeriesFileReader.readSample());
	}

	/** Makes {@code series} the active one (null: no series is loaded), as the host start does. */
	public static DefaultSeries activate(DefaultSeries series) {
		Main.installLookAndFeelDefaults();
		// Clears chooser answers an earlier test may have set, so they never carry into the next
		// test.
		SeriesItemChooser.testAnswer = null;
		AdvancedFileChooser.testAnswer = null;
		SubioPlatform.getInstance().getSeriesManager().setSelectedElement(series);
		return series;
	}

	/** The plug-in of the given class, as a new loader creates it. */
	public static <T extends IPlugin> T plugin(Class<T> type) {
		// A fresh loader each call gives a new plug-in instance, with no settings left from an
		// earlier test.
		return Arrays.stream(onEdt(() -> new BasicPluginsLoader().loadPlugins()))
				.filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}

	/** Runs {@code task} on the event dispatch thread and waits for it. */
	public static void onEdt(Runnable task) {
		// Adapts the Runnable to the Callable form; the null result is dropped.
		onEdt(() -> {
			task.run();
			return null;
		});
	}

	/** Calls {@code task} on the event dispatch thread and returns its result. */
	public static <T> T onEdt(Callable<T> task) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		try {
			// The task's exceptions are caught inside, because invokeAndWait would wrap them; they
			// are rethrown below as an AssertionError that keeps the cause.
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(task.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (Exception e) {
			// Interruption, or an Error thrown by the task (which reaches here wrapped), also
			// fails the test.
			throw new AssertionError(e);
		}
		if (error.get() != null) {
			throw new AssertionError(error.get());
		}
		return result.get();
	}

	/** Waits up to 20 seconds, letting the event thread run, until {@code condition} holds. */
	public static void await(BooleanSupplier condition) {
		// The deadline is 20 000 ms from now. The condition is read on the event thread, and
		// sleeping here between polls lets queued events run.
		long end = System.currentTimeMillis() + 20_000;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The showing windows whose title contains {@code title}. */
	public static List<Window> windows(String title) {
		return onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.filter(w -> title(w).contains(title)).toList());
	}

	private static String title(Window w) {
		// Windows that are neither a frame nor a dialog count as untitled.
		return w instanceof java.awt.Frame f ? f.getTitle() : w instanceof java.awt.Dialog d ? d.getTitle() : "";
	}

	/** The first component of {@code type} under {@code root} that {@code test} accepts. */
	public static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
		// Searches depth first, checking a component before its children; returns null when
		// nothing matches.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container inner) {
				T found = find(inner, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button (or menu item) labelled {@code text} under {@code root}. */
	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The first node of {@code series}' item tree (depth first) named {@code name}. */
	public static SeriesItemTreeNode<?> node(DefaultSeries series, String name) {
		return SeriesItemTreeNode.stream(series.getRootNode().depthFirstEnumeration())
				.filter(n -> n.getName().equals(name)).findFirst().orElseThrow();
	}

	/** The node of {@code series}' item tree that shows {@code item}. */
	public static SeriesItemTreeNode<?> nodeOf(DefaultSeries series, Object item) {
		return SeriesItemTreeNode.stream(series.getRootNode().depthFirstEnumeration())
				.filter(n -> n.getItem() == item).findFirst().orElseThrow();
	}

	/** Drops {@code node} on {@code field} as a drag from the host tree does; true when it was taken. */
	public static boolean drop(JComponent field, SeriesItemTreeNode<?> node) {
		// Offers only the tree-path-array flavor, the one a drag from the host tree carries.
		Transferable data = new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DnDUtils.TREE_PATH_ARRAY_FLAVOR };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DnDUtils.TREE_PATH_ARRAY_FLAVOR.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) {
				return new TreePath[] { new TreePath(node.getPath()) };
			}
		};
		// An array, so the lambda can record what dropComplete reports; it stays false if the drop
		// handler never calls it.
		boolean[] done = new boolean[1];
		DropTarget target = field.getDropTarget();
		Point at = new Point(2, 2);
		int copy = DnDConstants.ACTION_COPY;
		onEdt(() -> {
			// Enters before dropping, as a real drag does. The accept and reject overrides do
			// nothing, so these events need no native drag session behind them.
			target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), at, copy, copy) {
				@Override
				public Transferable getTransferable() {
					return data;
				}

				@Override
				public void acceptDrag(int action) {
				}

				@Override
				public void rejectDrag() {
				}
			});
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at, copy, copy) {
				@Override
				public Transferable getTransferable() {
					return data;
				}

				@Override
				public void acceptDrop(int action) {
				}

				@Override
				public void rejectDrop() {
				}

				@Override
				public void dropComplete(boolean success) {
					done[0] = success;
				}
			});
		});
		return done[0];
	}

	/** The measurement or sample-group tree ({@code field}) of a clustered tree, as "(left right)NODEkX length". */
	public static String tree(ClusteredTree tree, String field) throws ReflectiveOperationException {
		// Reads the private tree field by reflection.
		Field f = ClusteredTree.class.getDeclaredField(field);
		f.setAccessible(true);
		return render((SubioTreeNode) f.get(tree));
	}

	private static String render(SubioTreeNode node) {
		if (node.isLeaf()) {
			return node.toString();
		}
		// An inner node prints as "id (length)", so the split yields [id, length]. For example,
		// "NODE3 (0.25)" with leaves a and b renders as "(a b)NODE3 0.2500". Only children 0 and 1
		// are read.
		String[] idLength = node.toString().split(" \\(|\\)");
		return "(" + render((SubioTreeNode) node.getChildAt(0)) + " " + render((SubioTreeNode) node.getChildAt(1)) + ")"
				+ idLength[0] + String.format(Locale.ROOT, " %.4f", Float.parseFloat(idLength[1]));
	}

	/**
	 * Answers every message box shown while open with {@code answer} (e.g. {@link JOptionPane#YES_OPTION})
	 * and keeps its message.
	 */
	public static final class Dialogs implements AutoCloseable {

		/**
		 * Copy-on-write, because the timer adds messages on the event thread while the test thread
		 * reads them.
		 */
		public final List<String> messages = new CopyOnWriteArrayList<>();
		private final Timer timer;

		public Dialogs(Object answer) {
			// Polls every 50 ms on the event thread. A modal box still pumps events, so the timer
			// keeps firing while a box is open. Setting the pane's value closes its dialog.
			timer = new Timer(50, e -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> true);
						if (pane != null) {
							messages.add(String.valueOf(pane.getMessage()));
							pane.setValue(answer);
						}
					}
				}
			});
			onEdt(timer::start);
		}

		@Override
		public void close() {
			// Message boxes shown after close are no longer answered.
			onEdt(timer::stop);
		}
	}
}
