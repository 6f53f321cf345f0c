// Stand-in for the absent host API: chooses where to save a measurement list.
package jp.elvera.framework.ui;

import jp.elvera.framework.model.ISeries;

public class MeasurementListChooser extends SeriesItemChooser {

	public MeasurementListChooser(ISeries<?> series) {
		super(series, "Save Measurement List");
	}
}
