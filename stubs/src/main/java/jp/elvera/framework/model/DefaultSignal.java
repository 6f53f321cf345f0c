// Stand-in for the absent host API: one signal; channels without data are NaN.
package jp.elvera.framework.model;

public final class DefaultSignal implements ISignal {

	private final float processed;
	private final float ch1Raw;
	private final float ch1Reserved;
	private final float ch2Raw;
	private final float ch2Reserved;

	public DefaultSignal(float processed, float ch1Raw, float ch1Reserved, float ch2Raw, float ch2Reserved) {
		this.processed = processed;
		this.ch1Raw = ch1Raw;
		this.ch1Reserved = ch1Reserved;
		this.ch2Raw = ch2Raw;
		this.ch2Reserved = ch2Reserved;
	}

	@Override
	public float getProcessedSignal() {
		return processed;
	}

	@Override
	public float getCh1RawSignal() {
		return ch1Raw;
	}

	@Override
	public float getCh1Reserved() {
		return ch1Reserved;
	}

	@Override
	public float getCh2RawSignal() {
		return ch2Raw;
	}

	@Override
	public float getCh2Reserved() {
		return ch2Reserved;
	}
}
