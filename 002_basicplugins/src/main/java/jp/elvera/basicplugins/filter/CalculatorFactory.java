/*
 * Builds a new statistic function for each call from the model's state. When no operation is
 * selected, the mean is used; otherwise the statistic type picks one of five calculators.
 */
package jp.elvera.basicplugins.filter;

/**
 * 指定された設定に応じた計算用クラスを生成するファクトリー
 */
public class CalculatorFactory {

    /**
     * 指定された設定に応じた計算用クラスを生成する
     * 有効な設定がされていない場合は、IllegalArgumentExceptionをスローする
     * @param model 現在の状態を表すモデル
     * @return 設定に応じたインスタンス
     */
    static StatisticFunction create(final StatisticsModel model) {
        if (!model.isOperationSelected()) {
            return new MeanCalculator();
        } else {
            switch (model.getStatisticType()) {
                case MEDIAN:
                    return new MedianCalculator();
                case MEAN:
                    return new MeanCalculator();
                case STANDARD_DEVIATION:
                    return new StandardDeviationCalculator();
                case COEFFICIENT_OF_VARIANCE:
                    return new CoefficientOfVarianceCalculator();
                case SKEWNESS:
                    return new SkewnessCalculator();
                default:
                    // A type with no case here reaches this line. A null type instead throws
                    // NullPointerException at the switch.
                    throw new IllegalArgumentException(model.getStatisticType() + " is unexpected.");
            }

        }
    }
}
