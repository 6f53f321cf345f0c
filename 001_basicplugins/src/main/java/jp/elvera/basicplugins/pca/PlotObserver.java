package jp.elvera.basicplugins.pca;

/**
 * グラフの種類設定を通知する機構
 */
public interface PlotObserver {

	/**
	 * グラフの種類設定の変更を通知します。
	 *
	 * @param type グラフの種類をあらわすEnum
	 */
	public void setPlotType(PlotType type);

	/**
	 * 通知可能な汎用的な設定変更を通知します。
	 */
	public void notifyChanged();
}
