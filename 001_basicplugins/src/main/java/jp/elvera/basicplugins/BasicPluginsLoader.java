/*
 * Supplies the framework with a fixed set of nine analysis plugins (filtering, pattern search,
 * comparisons, ANOVA, tree clustering and PCA). It also reports this bundle's ID, label and icon,
 * and a name made of the class name and version. The getters return constants, except the icon,
 * which comes from DisplayUtil. loadPlugins builds the plugin objects on its first call and hands
 * back that same array afterwards. The settings file path is built from a folder named after the
 * package and version, inside the framework's plugin folder.
 */
package jp.elvera.basicplugins;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import javax.swing.Icon;

import jp.elvera.basicplugins.comparison.CompareOneToAllPlugin;
import jp.elvera.basicplugins.comparison.ComparePairsPlugin;
import jp.elvera.basicplugins.filter.FilterPlugin;
import jp.elvera.basicplugins.pca.AnovaPlugin;
import jp.elvera.basicplugins.pca.CompareToControlPlugin;
import jp.elvera.basicplugins.pca.FoldChangePlugin;
import jp.elvera.basicplugins.pca.PcaPlugin;
import jp.elvera.basicplugins.pca.SimilarPatternsPlugin;
import jp.elvera.basicplugins.pca.TreeClusteringPlugin;
import jp.elvera.framework.io.IOUtils;
import jp.elvera.framework.plugin.AbstractPluginLoader;
import jp.elvera.framework.plugin.IPlugin;
import jp.elvera.framework.preference.IPreference;

/**
 * プラグインをロードします。
 */
public class BasicPluginsLoader extends AbstractPluginLoader {

	private static final Logger LOGGER = Logger.getLogger(BasicPluginsLoader.class.getName());

	/** このプラグインバージョン */
	private static final String VERSION = "1.0";

	/** このプラグインラベル */
	private static final String LABEL = "Basic Plug-in";

	/** このプラグイン名 */
	private static final String NAME = BasicPluginsLoader.class.getName() + "_" + VERSION;

	/** ID */
	private static final String ID = "301-01";

	/** このプラグインのフォルダ */
	private static final Path PLUGIN_FOLDER = Paths.get(IOUtils.FOLDER_PLUGINS, "jp.elvera.basicplugins_" + VERSION);

	/** このプラグインの保存ファイル */
	public static final Path SETTINGS_FILE = PLUGIN_FOLDER.resolve("settings.prefs");

	/** このプラグインの設定 */
	private final IPreference preference = null;

	/** このプラグインに対応するプラグイン配列 */
	private IPlugin[] plugins = null;

	/**
	 * プラグインを作成して返します。
	 *
	 * @return プラグイン配列
	 */
	private IPlugin[] createPlugins() {
		// The order of this array is the order in which loadPlugins hands the plugins to the
		// framework.
		return new IPlugin[] {
			new FilterPlugin(),
			new SimilarPatternsPlugin(),
			new CompareToControlPlugin(),
			new FoldChangePlugin(),
			new CompareOneToAllPlugin(),
			new ComparePairsPlugin(),
			new AnovaPlugin(),
			new TreeClusteringPlugin(),
			new PcaPlugin(),
		};
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public Icon getLabelIcon() {
		return DisplayUtil.getIcon();
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public IPreference getPreference() {
		return preference;
	}

	@Override
	public IPlugin[] loadPlugins() {
		// Created on first request only, so every later call returns the same array and the same
		// plugin instances.
		if (plugins == null) {
			plugins = createPlugins();
		}
		return plugins;
	}

	@Override
	public boolean isTrialMode() {
		return false;
	}
}
