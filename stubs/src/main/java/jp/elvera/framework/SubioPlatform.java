// Stand-in for the absent host API: the running host program (singleton).
package jp.elvera.framework;

import javax.swing.JFrame;

import jp.elvera.framework.model.DefaultSeriesManager;
import jp.elvera.framework.preference.PreferenceManager;

/**
 * The host as the plug-ins see it: its main window, its series manager and its preferences. The
 * host start ({@code jp.elvera.framework.host.Main}) sets the main frame; tests need not, since a
 * hidden frame is made on first request.
 */
public class SubioPlatform {

	private static final SubioPlatform INSTANCE = new SubioPlatform();

	private final DefaultSeriesManager seriesManager = new DefaultSeriesManager();
	private final PreferenceManager preferenceManager = new PreferenceManager();
	private JFrame mainFrame;

	private SubioPlatform() {
	}

	public static SubioPlatform getInstance() {
		return INSTANCE;
	}

	/** The main window; a hidden, never shown frame when the host start has set none. */
	public synchronized JFrame getMainFrame() {
		if (mainFrame == null) {
			mainFrame = new JFrame();
		}
		return mainFrame;
	}

	public synchronized void setMainFrame(JFrame frame) {
		mainFrame = frame;
	}

	public DefaultSeriesManager getSeriesManager() {
		return seriesManager;
	}

	public PreferenceManager getPreferenceManager() {
		return preferenceManager;
	}
}
