// Stand-in for the absent host API: a split pane with top and bottom components.
package jp.elvera.framework.ui;

import javax.swing.JSplitPane;

public class SplitPane extends JSplitPane {

	private static final long serialVersionUID = 1L;

	public SplitPane() {
		super(VERTICAL_SPLIT);
	}
}
