/*
 * Computes the adjusted sample skewness of the finite entries among the first length elements of
 * values, or returns NaN. Three passes over that range share the running mean and the largest
 * absolute deviation: the first finds the mean, the second the scale, and the third the normalized
 * squared and cubed sums.
 */
package jp.elvera.basicplugins.filter;

/**
 * 歪度を算出するクラス
 */
public class SkewnessCalculator implements StatisticCalculator {

    /**
     * {@inheritDoc}
     *
     * 与えられた配列に入っている無限値/NaNは無視して、歪度を返す。
     * 有効な値が3つ未満の場合は、有効な値はないものとして、Float.NaNを返す。
     * すべての値が等しい場合は無効値として、Float.NaNを返す。
     */
    @Override
    public float calculate(double[] values, int length) {
        // 無限値/NaN を除いた値の数を求める
        int count = 0;
        // 平均を求める
        double avg = 0;
        for (int i = 0; i < length; i++) {
            if (Double.isFinite(values[i])) {
                count++;
                // An incremental mean is used so no large running sum is built; for 1, 2, 6 the
                // mean goes 1, 1.5, 3.
                avg += (values[i] - avg) / count;
            }
        }
        // 標本の個数は少なくとも3つ必要
        if (count < 3) {
            return Float.NaN;
        }

        // 最大の絶対値(x-ave)を求める。これで割って正規化しても比は変わらない。
        // これで過剰なNumeric.Overflowを抑えることができる
        double max = 0;
        for (int i = 0; i < length; i++) {
            if (Double.isFinite(values[i])) {
                max = Math.max(max, Math.abs(values[i] - avg));
            }
        }

        // 最大値がゼロならば、すべての値が平均と等しかったということで、無効な値として、NaNを返す
        if ((max == 0.0) || !Double.isFinite(max)) {
            return Float.NaN;
        }

        // 3乗の和(sum3)と2乗の和(sum2)を求める
        double sum3 = 0;
        double sum2 = 0;
        // 統計量を計算していく
        for (int i = 0; i < length; i++) {
            if (Double.isFinite(values[i])) {
                // Dividing by max keeps each term within [-1, 1], and the max^3 factors cancel
                // between sum3 and sum2^1.5.
                final double val = (values[i] - avg) / max;
                sum2 += val * val;
                sum3 += val * val * val;
            }
        }

        // ここまで来ていれば、sum2 も ゼロではない

        return (float) (count * Math.sqrt(count - 1) / (count - 2) * sum3 / Math.pow(sum2, 3.0 / 2.0));
    }
}
