// Stand-in for the absent host API: base of a plug-in package's loader.
package jp.elvera.framework.plugin;

import javax.swing.Icon;

import jp.elvera.framework.preference.IPreference;

/** The host instantiates a loader through its public no-arg constructor and lists {@link #loadPlugins()}. */
public abstract class AbstractPluginLoader {

	public abstract String getID();

	public abstract String getLabel();

	public abstract Icon getLabelIcon();

	public abstract String getName();

	public abstract IPreference getPreference();

	public abstract IPlugin[] loadPlugins();

	public abstract boolean isTrialMode();
}
