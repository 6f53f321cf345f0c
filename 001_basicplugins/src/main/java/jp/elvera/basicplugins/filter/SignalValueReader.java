/*
 * Reads one float per sample and measurement pair, choosing the value according to the signal
 * selected in FilterSettings. The value is either one of the fixed signal channels or a sample
 * flag looked up by the signal's name. The signal and flag maps are fetched from the series
 * selected at first use and then cached. As a result, a reader keeps reading that series even if
 * the selection changes later.
 */
package jp.elvera.basicplugins.filter;

import jp.elvera.framework.SubioPlatform;
import jp.elvera.framework.model.IMeasurement;
import jp.elvera.framework.model.ISample;
import jp.elvera.framework.model.ISampleFlag;
import jp.elvera.framework.model.ISampleFlagMap;
import jp.elvera.framework.model.ISampleSignalMap;
import jp.elvera.framework.model.ISeries;
import jp.elvera.framework.model.ISignal;

public class SignalValueReader {
  private ISampleSignalMap signalMap;

  private ISampleFlagMap flagMap;

  private FilterSettings model;

  SignalValueReader(FilterSettings model) {
    this.model = model;
  }

  /**
   * Returns NaN when the pair has no signal, when the flag is unknown, or when the flag has no
   * data for the pair.
   */
  float readValue(ISample sample, IMeasurement measurement) {
    float result = Float.NaN;
    ISignal signal = findSignal(sample, measurement);
    if (signal == null) {
      return result;
    }

    final Signal selected = model.getSignal();
    // Non-numerical signals always read the channel 1 raw value, whatever signal is selected.
    if (!model.getSignal().isNumerical()) {
      result = signal.getCh1RawSignal();
    } else if (FilterSettings.PROCESSED_SIGNAL.equals(selected)) {
      result = signal.getProcessedSignal();
    } else if (FilterSettings.CH1_RAW_SIGNAL.equals(selected)) {
      result = signal.getCh1RawSignal();
    } else if (FilterSettings.CH1_RESERVED.equals(selected)) {
      result = signal.getCh1Reserved();
    } else if (FilterSettings.CH2_RAW_SIGNAL.equals(selected)) {
      result = signal.getCh2RawSignal();
    } else if (FilterSettings.CH2_RESERVED.equals(selected)) {
      result = signal.getCh2Reserved();
    } else {
      // flag signal
      ISampleFlag sampleFlag = getFlagMap().get(selected.getName());
      if (sampleFlag != null) {
        Object data = sampleFlag.getFlagData(sample.getID(), measurement.getID());
        if (data != null) {
          result = (Float) data;
        } else {
          result = Float.NaN;
        }

      }
    }

    return result;
  }

  private ISignal findSignal(ISample sample, IMeasurement m) {
    return getSignalMap().getSignal(sample.getID(), m.getID());
  }

  private ISampleSignalMap getSignalMap() {
    // The map is cached after the first call, so later calls skip the series lookup.
    if (signalMap != null) {
      return signalMap;
    }

    ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
    signalMap = series.getSampleSignalMap();
    return signalMap;
  }

  private ISampleFlagMap getFlagMap() {
    if (flagMap != null) {
      return flagMap;
    }

    ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
    flagMap = series.getSampleFlagMap();
    return flagMap;
  }

}
