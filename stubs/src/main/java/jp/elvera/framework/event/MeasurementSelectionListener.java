// Stand-in for the absent host API: listener of the measurement selection shared by the views.
package jp.elvera.framework.event;

import java.util.EventListener;

public interface MeasurementSelectionListener extends EventListener {

	/** The set of selected measurement IDs changed. */
	void selectionChanged(MeasurementSelectionEvent event);

	/** The active (focused) measurement changed. */
	void activeChanged(MeasurementSelectionEvent event);
}
