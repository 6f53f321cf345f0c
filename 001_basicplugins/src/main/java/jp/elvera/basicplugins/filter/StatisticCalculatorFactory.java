/*
 * Chooses the per-sample StatisticCalculator from FilterSettings. It returns mean when sample
 * operation is not selected, and otherwise the calculator for the chosen operator.
 */
package jp.elvera.basicplugins.filter;

public class StatisticCalculatorFactory {

  /**
   * サンプルごとに設定されたオペレーションに応じたStatisticCalculatorを返します。
   */
  static StatisticCalculator create(final FilterSettings model) {
    if (!model.isOperateSamplesSelected()) {
      // If not select, the mean value will be used.
      return new MeanStatistic();
    }

    // A null operator throws NullPointerException at this switch.
    switch (model.getSampleOperator()) {
      case MEDIAN:
        return new MedianStatistic();
      case MEAN:
        return new MeanStatistic();
      case STANDARD_DEVIATION:
        return new StandardDeviationCalculator();
      case COEFFICIENT_OF_VARIANCE:
        return new VariationCoefficient();
      case SKEWNESS:
        return new SkewnessCalculator();
      default:
        // Operators with no case here throw IllegalArgumentException naming the value.
        throw new IllegalArgumentException(model.getSampleOperator() + " is unexpected.");
    }
  }
}
