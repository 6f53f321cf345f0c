// Stand-in for the absent host API: the signals of a series, in memory.
package jp.elvera.framework.model;

import java.util.HashMap;
import java.util.Map;

/** Signals by sample ID and measurement ID. Fill it before the plug-ins read it. */
public class DefaultSampleSignalMap implements ISampleSignalMap {

	private final Map<String, Map<String, ISignal>> signals = new HashMap<>();
	private final LogBase logBase;
	private final boolean[] channels = new boolean[4];

	public DefaultSampleSignalMap(LogBase logBase) {
		this.logBase = logBase;
	}

	public void put(String sampleId, String measurementId, ISignal signal) {
		signals.computeIfAbsent(sampleId, k -> new HashMap<>()).put(measurementId, signal);
	}

	/** Which raw channels the series has (none by default). */
	public void setChannelsSupported(boolean ch1Raw, boolean ch1Reserved, boolean ch2Raw, boolean ch2Reserved) {
		channels[0] = ch1Raw;
		channels[1] = ch1Reserved;
		channels[2] = ch2Raw;
		channels[3] = ch2Reserved;
	}

	@Override
	public ISignal getSignal(String sampleId, String measurementId) {
		Map<String, ISignal> bySample = signals.get(sampleId);
		return bySample == null ? null : bySample.get(measurementId);
	}

	@Override
	public LogBase getLogBase() {
		return logBase;
	}

	@Override
	public boolean isCh1RawSignalSupported() {
		return channels[0];
	}

	@Override
	public boolean isCh1ReservedSupported() {
		return channels[1];
	}

	@Override
	public boolean isCh2RawSignalSupported() {
		return channels[2];
	}

	@Override
	public boolean isCh2ReservedSupported() {
		return channels[3];
	}
}
