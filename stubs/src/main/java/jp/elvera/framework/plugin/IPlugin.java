// Stand-in for the absent host API: a plug-in as the host lists it.
package jp.elvera.framework.plugin;

import java.awt.Component;

import javax.swing.Icon;

import jp.elvera.framework.preference.IPreference;

public interface IPlugin {

	String getID();

	/** Menu text. */
	String getLabel();

	Icon getLabelIcon();

	String getDescription();

	String getTutorialUrl();

	IPreference getPreference();

	Component getComponent();

	/** Called by the host at shutdown. */
	void dispose();
}
