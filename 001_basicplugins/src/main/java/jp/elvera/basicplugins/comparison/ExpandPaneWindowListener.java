/*
 * Applies the remembered state of the Combine DEGs pane once, when the window first opens. The
 * pane is toggled closed unless the plugin recorded it as expanded. The listener then removes
 * itself, so later window events leave the pane alone.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jp.elvera.framework.ui.VerticalDisclosurePane;

class ExpandPaneWindowListener extends WindowAdapter {

	final CompareOneToAllPlugin plugin;
	final VerticalDisclosurePane pane;
	final CompareOneToAllFrame frame;

	ExpandPaneWindowListener(CompareOneToAllFrame frame, CompareOneToAllPlugin plugin,
			VerticalDisclosurePane pane) {
		this.frame = frame;
		this.plugin = plugin;
		this.pane = pane;
	}

	@Override
	public void windowOpened(WindowEvent e) {

		if (!frame.plugin.overlapsExpanded) {
			// hide overlaps panel anyway.
			pane.toggle();
		}

		frame.removeWindowListener(this);
	}
}
