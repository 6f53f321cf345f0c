package jp.elvera.basicplugins.pca;

/**
 * インデックスを受け取るためのインターフェイスです。
 */
public interface IndexHandler {
	
	/**
	 * インデックスを引数とするメソッド
	 * @param index インデックス
	 */
	void handleIndex(int index);
}
