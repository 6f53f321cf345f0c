package jp.elvera.basicplugins.filter;

interface StatisticCalculator {

  /**
   * 統計値を計算する。
   * 
   * 引数 targets には計算対象の値のみが含まれているとは限らないため、 計算対象の値が入っているインデックスは key < sampleCount である。
   * 計算が行われる範囲は以下の通り。
   * 
   * <pre>
   * 
   * for (int i = 0; i < sampleCount; i++) {
   *   // calculate with targets[i];
   * }
   * </pre>
   * 
   * 
   * @param targets
   *          信号値
   * @param sampleCount
   *          計算対象の値の個数
   * @return 信号値から算出された統計値
   */
  float calculate(double[] targets, int sampleCount);
}
