// Stand-in for the absent host API: a titled pane whose content can be collapsed.
package jp.elvera.framework.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;

public class VerticalDisclosurePane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final Component content;
	private final JButton header = new JButton();
	private boolean expanded = true;

	/** Starts expanded. */
	public VerticalDisclosurePane(String title, Component content) {
		super(new BorderLayout());
		this.title = title;
		this.content = content;
		header.setHorizontalAlignment(JButton.LEFT);
		header.setBorderPainted(false);
		header.setContentAreaFilled(false);
		header.addActionListener(e -> toggle());
		add(header, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
		updateHeader();
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Shows the content if it was hidden, hides it otherwise. */
	public void toggle() {
		expanded = !expanded;
		content.setVisible(expanded);
		updateHeader();
		revalidate();
		repaint();
	}

	private void updateHeader() {
		header.setText((expanded ? "\u25BC " : "\u25B6 ") + title);
	}
}
