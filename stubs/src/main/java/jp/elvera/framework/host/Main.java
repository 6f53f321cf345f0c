// Stand-in for the absent host API: start of the host program (series, main window, plug-ins).
package jp.elvera.framework.host;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.plugin.AbstractPluginLoader;
import jp.elvera.framework.plugin.IPlugin;

/**
 * Starts the host: {@code Main [seriesFile [loaderClass]]}. Reads the series file (format: see
 * {@link SeriesFileReader}; without it, or for "-", the bundled {@code sample-series.tsv}), makes it the
 * active series, opens the main window and lists the plug-ins of the loader class (default
 * {@value #DEFAULT_LOADER}) in its menu. A loader that cannot be loaded leaves the menu empty.
 */
public final class Main {

	/** The loader started when the command line names none. */
	public static final String DEFAULT_LOADER = "jp.elvera.basicplugins.BasicPluginsLoader";

	/** Icon keys the host's look and feel provides. */
	static final String[] ICON_KEYS = { "subio.copyIcon", "subio.saveIcon", "subio.saveImageIcon", "subio.sampleGroundIcon",
			"subio.zoomInVerticalIcon", "subio.zoomInVerticalDisabledIcon", "subio.zoomInIcon", "subio.zoomInDisabledIcon",
			"subio.zoomOutIcon", "subio.zoomOutDisabledIcon" };

	private static final Logger LOGGER = Logger.getLogger(Main.class.getName());

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		boolean sample = args.length == 0 || args[0].isEmpty() || args[0].equals("-");
		DefaultSeries series = sample ? SeriesFileReader.readSample() : SeriesFileReader.read(Paths.get(args[0]));
		String loaderClass = args.length > 1 ? args[1] : DEFAULT_LOADER;
		SwingUtilities.invokeAndWait(() -> start(series, loaderClass));
	}

	/**
	 * Sets up the platform with {@code series} active, opens the main window and loads the plug-ins.
	 * Call on the event dispatch thread.
	 */
	public static HostFrame start(DefaultSeries series, String loaderClass) {
		installLookAndFeelDefaults();
		SubioPlatform platform = SubioPlatform.getInstance();
		platform.getSeriesManager().setSelectedElement(series);
		HostFrame frame = new HostFrame(series);
		platform.setMainFrame(frame);
		AbstractPluginLoader loader = null;
		IPlugin[] plugins = new IPlugin[0];
		String problem = null;
		try {
			loader = Class.forName(loaderClass).asSubclass(AbstractPluginLoader.class).getConstructor().newInstance();
			plugins = loader.loadPlugins();
		} catch (ClassNotFoundException e) {
			problem = "(no plug-ins: " + loaderClass + " not found)";
			LOGGER.warning("Plug-in loader " + loaderClass + " not found; starting without plug-ins");
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			problem = "(no plug-ins: " + loaderClass + " failed to load)";
			LOGGER.log(Level.SEVERE, "Plug-in loader " + loaderClass + " failed to load", e);
		}
		frame.setPlugins(loader, plugins, problem);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Registers what the host's look and feel provides to the plug-ins: blank placeholder icons for
	 * the icon keys and the highlight colour {@code "Measurement.selectionColor"}.
	 */
	public static void installLookAndFeelDefaults() {
		for (String key : ICON_KEYS) {
			UIManager.put(key, new BlankIcon());
		}
		UIManager.put("Measurement.selectionColor", new Color(0xFFD966));
	}

	/** A 16 x 16 icon that paints nothing. */
	private static final class BlankIcon implements Icon {

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		@Override
		public int getIconWidth() {
			return 16;
		}

		@Override
		public int getIconHeight() {
			return 16;
		}
	}
}
