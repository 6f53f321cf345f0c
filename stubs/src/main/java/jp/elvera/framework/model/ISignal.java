// Stand-in for the absent host API: one signal (processed value and raw channels; NaN allowed).
package jp.elvera.framework.model;

public interface ISignal {

	float getProcessedSignal();

	float getCh1RawSignal();

	float getCh1Reserved();

	float getCh2RawSignal();

	float getCh2Reserved();
}
