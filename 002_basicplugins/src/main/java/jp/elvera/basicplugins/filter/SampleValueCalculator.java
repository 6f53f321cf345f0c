/*
 * Reads one float per sample and measurement for filtering. The value comes either from a field of
 * the stored signal or from a sample flag keyed by the model's config. The signal and flag maps
 * are fetched from the platform's selected series on first use and then cached in the instance.
 * That mutable cache is why instances should not be shared across threads.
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

/**
 * 絞り込み処理のためにサンプルから値を取得するクラス
 *
 * スレッドセーフではない。
 * 複数のスレッドから呼び出される可能性がある場合は、スレッドごとにインスタンスを作る等の対応を推奨する。
 */
public class SampleValueCalculator {

    /** フィルタモデル */
    private StatisticsModel settings;
    /** 現在、フィルタ中に使用しているシグナルマップ */
    private ISampleSignalMap signalMap;
    /** 現在、フィルタ中に使用しているフラグマップ */
    private ISampleFlagMap flagMap;

    /**
     * The model is kept by reference and read on each getValue call, so config changes take effect
     * between calls, while the cached maps do not.
     */
    SampleValueCalculator(final StatisticsModel settings) {
        this.settings = settings;
    }

    /**
     * {@code sample} から {@code measurement} の値を取得する。
     *
     * @param sample        サンプル
     * @param measurement   測定
     * @return 要求された値。取得できない場合は NaN。
     */
    float getValue(final ISample sample, final IMeasurement measurement) {
        float value = Float.NaN;

        // A missing signal returns NaN before the config is read, so flag values are only read for
        // pairs that also have a signal.
        final ISignal signal = findSignal(sample, measurement);
        if (signal == null) {
            return value;
        }

        final StatisticsConfig config = settings.getConfig();

        // Every config without operation support reads the channel 1 raw signal.
        if (!settings.getConfig().supportsOperation()) {
            value = signal.getCh1RawSignal();
        } else {
            // Each built-in config constant is matched with equals and picks one signal field; any
            // other config is treated as a flag key.
            if (StatisticsModel.PROCESSED_SIGNAL.equals(config)) {
                value = signal.getProcessedSignal();
            } else if (StatisticsModel.CH1_RAW_SIGNAL.equals(config)) {
                value = signal.getCh1RawSignal();
            } else if (StatisticsModel.CH1_RESERVED.equals(config)) {
                value = signal.getCh1Reserved();
            } else if (StatisticsModel.CH2_RAW_SIGNAL.equals(config)) {
                value = signal.getCh2RawSignal();
            } else if (StatisticsModel.CH2_RESERVED.equals(config)) {
                value = signal.getCh2Reserved();
            } else {
                // フラグから値を取得する
                final ISampleFlag flag = getFlagMap().get(config.getFlagKey());
                // A flag missing from the map leaves value as NaN.
                if (flag != null) {
                    // Flag data for this key is read as a Float, keyed by sample and measurement
                    // IDs.
                    final Float flagData = (Float) flag.getFlagData(sample.getID(), measurement.getID());
                    if (flagData != null) {
                        value = flagData;
                    } else {
                        // サンプルにフラグがセットされていない場合は NaN になる
                        value = Float.NaN;
                    }
                }
            }
        }

        return value;
    }

    /**
     * 与えられたサンプルと測定から、シグナルを取得する。
     *
     * @param sample      サンプル
     * @param measurement 測定
     * @return 取得したシグナル。シグナルが見つからない場合は null。
     */
    private ISignal findSignal(final ISample sample, final IMeasurement measurement) {
        // Looks the signal up by the two IDs; a null result for a missing pair drives getValue's
        // early NaN.
        return getSignalMap().getSignal(sample.getID(), measurement.getID());
    }

    /**
     * フィルタ中に使用しているシグナルマップを取得する。
     * 初回呼び出し時に取得し、以後は保持しているものを返す。
     *
     * @return シグナルマップ
     */
    private ISampleSignalMap getSignalMap() {
        // Once cached, the map stays even if another series is selected later; only a new instance
        // picks up the change.
        if (signalMap != null) {
            return signalMap;
        }

        // Resolved through the platform's series manager only on the first call.
        final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
        signalMap = series.getSampleSignalMap();

        return signalMap;
    }

    /**
     * フィルタ中に使用しているフラグマップを取得する。
     * 初回呼び出し時に取得し、以後は保持しているものを返す。
     *
     * @return フラグマップ
     */
    private ISampleFlagMap getFlagMap() {
        // Loaded only when a config reaches the flag branch, so signal-only configs never fetch
        // it.
        if (flagMap != null) {
            return flagMap;
        }

        final ISeries series = SubioPlatform.getInstance().getSeriesManager().getSelectedElement();
        flagMap = series.getSampleFlagMap();

        return flagMap;
    }
}
