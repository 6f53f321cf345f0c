// Stand-in for the absent host API: a plug-in the host runs from its menu.
package jp.elvera.framework.plugin;

public interface IActionPlugin extends IPlugin {

	/** Runs the plug-in; the host passes no argument (null). */
	void execute(Object argument);
}
