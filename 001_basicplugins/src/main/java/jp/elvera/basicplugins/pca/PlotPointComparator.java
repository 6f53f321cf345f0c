package jp.elvera.basicplugins.pca;

import java.util.Comparator;

/**
 * PlotPointクラスのComparatorクラス
 */
class PlotPointComparator implements Comparator {

	/**
	 * 係数について2つのPlotPointを比較します。
	 * 
	 * @param left 比較対象の1つ目PlotPoint
	 * @param right 比較対象の2つ目のPlotPoint
	 * @return 2つの値が等しい場合0 1つ目のほうが大きい場合1 2つ目のほうが大きい場合-1
	 */
	public int compareByCoefficient(PlotPoint left, PlotPoint right) {
		// Float.compare sorts NaN above every number and places -0.0 before 0.0, unlike the <
		// operator.
		return Float.compare(left.getCoefficient(), right.getCoefficient());
	}

	/**
	 * 係数について2つのPlotPointを比較します。
	 * 
	 * @param o1 比較対象の1つ目PlotPoint（Object）
	 * @param o2 比較対象の2つ目PlotPoint（Object）
	 * @return 2つの値が等しい場合0 1つ目のほうが大きい場合1 2つ目のほうが大きい場合-1
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Elements that are not PlotPoint make the cast throw ClassCastException.
		return compareByCoefficient((PlotPoint)o1, (PlotPoint)o2);
	}
}
