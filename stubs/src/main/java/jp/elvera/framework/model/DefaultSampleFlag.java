// Stand-in for the absent host API: a sample flag, in memory.
package jp.elvera.framework.model;

import java.util.HashMap;
import java.util.Map;

/** @param <T> {@code Float} for a numerical flag, {@code String} for a categorical one */
public class DefaultSampleFlag<T> implements ISampleFlag<T> {

	private final boolean numerical;
	private final Map<String, Map<String, T>> data = new HashMap<>();

	public DefaultSampleFlag(boolean numerical) {
		this.numerical = numerical;
	}

	public void put(String sampleId, String measurementId, T value) {
		data.computeIfAbsent(sampleId, k -> new HashMap<>()).put(measurementId, value);
	}

	@Override
	public boolean isNumerical() {
		return numerical;
	}

	@Override
	public T getFlagData(String sampleId, String measurementId) {
		Map<String, T> bySample = data.get(sampleId);
		return bySample == null ? null : bySample.get(measurementId);
	}
}
