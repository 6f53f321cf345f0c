/*
 * On the window's first opening, toggles the Combine DEGs pane when the plugin's stored expansion
 * flag is false, then removes itself so the stored state is applied only once.
 */
package jp.elvera.basicplugins.comparison;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jp.elvera.framework.ui.VerticalDisclosurePane;

class ExpandOnOpenListener extends WindowAdapter {

	final ComparePairsFrame frame;
	final ComparePairsPlugin tool;
	final VerticalDisclosurePane disclosurePane;


	ExpandOnOpenListener( ComparePairsFrame frame, ComparePairsPlugin tool, VerticalDisclosurePane disclosurePane ) {

		this.frame = frame;
		this.tool = tool;
		this.disclosurePane = disclosurePane;

	}


	@Override
	public void windowOpened( WindowEvent e ) {

		if ( !frame.tool.combineDegsExpanded ) {
			disclosurePane.toggle();
		}
		frame.removeWindowListener( this );

	}

}
