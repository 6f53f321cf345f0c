package jp.elvera.basicplugins.pca;

/**
 * 散布図の1点を表すクラスです。
 */
class PlotPoint {

	/**
	 * 測定ID
	 */
	private final String measurementId;


	/**
	 * 係数
	 */
	private final float coefficient;


	/**
	 * 一つの点を作成します。
	 * 
	 * @param measurementId 測定ID
	 * @param coefficient 係数
	 */
	PlotPoint(String measurementId, float coefficient) {
		this.measurementId = measurementId;
		this.coefficient = coefficient;
	}

	/**
	 * 測定IDを取得します。
	 * 
	 * @return 測定ID
	 */
	String getMeasurementId() {
		return measurementId;
	}

	/**
	 * 係数を取得します。
	 * 
	 * @return 係数
	 */
	float getCoefficient() {
		return coefficient;
	}
}
