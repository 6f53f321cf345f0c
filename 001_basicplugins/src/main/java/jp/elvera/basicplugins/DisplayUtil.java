/*
 * Shares the plugin icon, loaded once from the classpath, and turns float and double values into
 * display text by trimming trailing zeros.
 */
package jp.elvera.basicplugins;

import javax.swing.ImageIcon;

public class DisplayUtil {

	private static final ImageIcon icon = new ImageIcon(
			DisplayUtil.class.getClassLoader().getResource("icons/Icon_BasicPlugin_16.png"));

	/**
	 * このプラグインを表すアイコンを返します。
	 *
	 * @return アイコン
	 */
	public static ImageIcon getIcon() {
		return icon;
	}

	/**
	 * 表示用文字列への変換メソッド
	 *
	 * @param value 変換する値
	 */
	public static String trimFloat(float value) {
		// For example 2.0f gives "2.0", which is trimmed to "2", while 1.5f stays "1.5".
		return trimZeros(Float.toString(value));
	}

	public static String trimDouble(double value) {
		return trimZeros(Double.toString(value));
	}

	private static String trimZeros(String str) {
		if (str == null) {
			return null;
		}

		// 指数表記 (1.0E10 など) の末尾の 0 は指数の桁なので削らない
		if (str.contains("E")) {
			return str;
		}
		// 1つ以上の 0 が末尾にあるなら削る
		return str.replaceAll("\\.?0+$", "");
	}
}
