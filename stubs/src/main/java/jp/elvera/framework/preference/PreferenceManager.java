// Stand-in for the absent host API: holder of the host's preferences.
package jp.elvera.framework.preference;

import java.awt.Color;

public class PreferenceManager {

	private final IPlatformPreference platformPreference = new PlatformPreference(new Color(0xD7301F), new Color(0x2166AC));

	public IPlatformPreference getPlatformPreference() {
		return platformPreference;
	}

	/** The host's heat-map colours: red for high, blue for low values. */
	private static final class PlatformPreference implements IPlatformPreference {

		private final Color upperColor;
		private final Color lowerColor;

		PlatformPreference(Color upperColor, Color lowerColor) {
			this.upperColor = upperColor;
			this.lowerColor = lowerColor;
		}

		@Override
		public Color getUpperColor() {
			return upperColor;
		}

		@Override
		public Color getLowerColor() {
			return lowerColor;
		}
	}
}
