// Stand-in for the absent host API: event of a measurement selection; the source is the model.
package jp.elvera.framework.event;

import java.util.EventObject;

public class MeasurementSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public MeasurementSelectionEvent(MeasurementSelectionModel source) {
		super(source);
	}
}
