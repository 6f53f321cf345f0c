/*
 * Loads the plug-ins on the event thread and checks their labels and order. It also checks that a
 * second load returns the same array object. Each plug-in is then executed once with the sample
 * series active, and must open a showing window with its label in the title.
 */
package jp.elvera.basicplugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import jp.elvera.framework.model.DefaultSeries;
import jp.elvera.framework.plugin.IActionPlugin;
import jp.elvera.framework.plugin.IPlugin;

class BasicPluginsLoaderTest {

	@Test
	void loadsTheNinePluginsInOrderAndEachOpensItsWindow() {
		DefaultSeries series = TestHost.sampleSeries();
		// Gives the series a selection of two measurements before any plug-in opens.
		series.getMeasurementSelectionModel().replaceSelection(List.of("G001", "G002"));
		BasicPluginsLoader loader = new BasicPluginsLoader();
		IPlugin[] plugins = TestHost.onEdt(loader::loadPlugins);

		assertEquals(List.of("Filter", "Find Similar Patterns", "Compare to Control", "Compare 2 Groups",
				"Compare One to All", "Compare All Pairs", "Compare Multiple Groups", "Tree Clustering", "PCA"),
				Arrays.stream(plugins).map(IPlugin::getLabel).toList());
		// assertSame, not assertEquals, so the loader must hand back the array from the first call
		// rather than build a new one.
		assertSame(plugins, loader.loadPlugins());

		// Any message box is answered with OK and recorded; the empty list checked at the end
		// means no plug-in showed a warning on opening.
		try (TestHost.Dialogs dialogs = new TestHost.Dialogs(JOptionPane.OK_OPTION)) {
			for (IPlugin plugin : plugins) {
				TestHost.onEdt(() -> ((IActionPlugin) plugin).execute(null));
				assertFalse(TestHost.windows(plugin.getLabel()).isEmpty(), plugin.getLabel());
			}
			assertEquals(List.of(), dialogs.messages);
		}
	}
}
