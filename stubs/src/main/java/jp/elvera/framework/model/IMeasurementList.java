// Stand-in for the absent host API: an ordered list of measurements.
package jp.elvera.framework.model;

import java.util.Collection;
import java.util.Map;

public interface IMeasurementList extends Collection<IMeasurement>, IModel, ISeriesElement {

	/** Measurement ID to the value of column {@code columnName}, or null when no measurement has that column. */
	Map<String, Float> getValues(String columnName);
}
