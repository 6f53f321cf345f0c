// Stand-in for the absent host API: the signals of a series by sample and measurement.
package jp.elvera.framework.model;

public interface ISampleSignalMap {

	/** How the processed signal is logged. */
	enum LogBase {
		NONE, BASE_2, BASE_E, BASE_10
	}

	/** The signal, or null when there is none. */
	ISignal getSignal(String sampleId, String measurementId);

	LogBase getLogBase();

	boolean isCh1RawSignalSupported();

	boolean isCh1ReservedSupported();

	boolean isCh2RawSignalSupported();

	boolean isCh2ReservedSupported();
}
