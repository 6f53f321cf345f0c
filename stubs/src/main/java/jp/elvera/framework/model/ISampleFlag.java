// Stand-in for the absent host API: a sample flag (a value per sample and measurement).
package jp.elvera.framework.model;

/** @param <T> {@code Float} for a numerical flag, {@code String} for a categorical one */
public interface ISampleFlag<T> {

	boolean isNumerical();

	/** The value, or null when there is none. */
	T getFlagData(String sampleId, String measurementId);
}
