/*
 * Runs the "Preview" button: it blocks mouse input over the clicked component and starts a
 * PreviewWorker for the panel, whose done() hides the interceptor again.
 */
package jp.elvera.basicplugins.analysis;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;

import jp.elvera.framework.ui.FrameworkComponentUtilities;

final class PreviewAction extends AbstractAction {
	
	final PreviewPanel panel;
	
	public PreviewAction(final PreviewPanel panel) {
		super("Preview");
		this.panel = Objects.requireNonNull(panel);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a Component, or the cast throws.
		FrameworkComponentUtilities.showMouseInterceptor((Component) e.getSource());
		new PreviewWorker(panel).execute();
	}
	
}
