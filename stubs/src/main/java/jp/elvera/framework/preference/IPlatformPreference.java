// Stand-in for the absent host API: the host's own preferences (heat-map colours).
package jp.elvera.framework.preference;

import java.awt.Color;

public interface IPlatformPreference extends IPreference {

	/** Colour of high values. */
	Color getUpperColor();

	/** Colour of low values. */
	Color getLowerColor();
}
