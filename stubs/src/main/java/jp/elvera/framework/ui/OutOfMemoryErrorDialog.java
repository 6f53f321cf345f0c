// Stand-in for the absent host API: the error box shown when memory runs out.
package jp.elvera.framework.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class OutOfMemoryErrorDialog {

	private OutOfMemoryErrorDialog() {
	}

	public static void showDialog(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Out of Memory", JOptionPane.ERROR_MESSAGE);
	}
}
