// Stand-in for the absent host API: small shared Swing helpers of the host.
package jp.elvera.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public final class FrameworkComponentUtilities {

	private static final Logger logger = Logger.getLogger(FrameworkComponentUtilities.class.getName());

	/** The window whose glass pane is replaced by the interceptor, and its own glass pane. */
	private static RootPaneContainer blocked;
	private static Component savedGlassPane;

	private FrameworkComponentUtilities() {
	}

	/** A link label that opens the URL in the browser when clicked. */
	public static JComponent createOpenTutorialLink(String url) {
		JLabel link = new JLabel("<html><u>Tutorial</u></html>");
		link.setForeground(Color.BLUE);
		link.setToolTipText(url);
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		link.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					Desktop.getDesktop().browse(new URI(url));
				} catch (Exception | LinkageError ex) {
					logger.log(Level.WARNING, "Cannot open " + url, ex);
				}
			}
		});
		return link;
	}

	/** Blocks mouse input on the window of c (or c itself if it is a window) with a wait cursor. */
	public static void showMouseInterceptor(Component c) {
		onEdt(() -> {
			Window window = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
			if (!(window instanceof RootPaneContainer) || window == blocked) {
				return;
			}
			restore();
			RootPaneContainer container = (RootPaneContainer) window;
			JComponent interceptor = new JComponent() {
				private static final long serialVersionUID = 1L;
			};
			MouseAdapter swallow = new MouseAdapter() {
			};
			interceptor.addMouseListener(swallow);
			interceptor.addMouseMotionListener(swallow);
			interceptor.addMouseWheelListener(swallow);
			interceptor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			blocked = container;
			savedGlassPane = container.getGlassPane();
			container.setGlassPane(interceptor);
			interceptor.setVisible(true);
		});
	}

	/** Removes the interceptor shown last; does nothing when none is shown. */
	public static void hideMouseInterceptor() {
		onEdt(FrameworkComponentUtilities::restore);
	}

	/** ESC sends WINDOW_CLOSING to the frame, as its close button does. */
	public static void makeClosableWithEscapeKey(JFrame f) {
		JRootPane root = f.getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeWindow");
		root.getActionMap().put("closeWindow", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	private static void restore() {
		if (blocked != null) {
			blocked.getGlassPane().setVisible(false);
			blocked.setGlassPane(savedGlassPane);
			blocked = null;
			savedGlassPane = null;
		}
	}

	private static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
