package jp.elvera.basicplugins.sampleselect.clustering;

/**
 * 併合ステップを記録する.
 * クラスタツリー上のマージのステップを記録する。
 */
class MergeStep {

	/**
	 * 2つに分岐した先のうち、左側のノードID
	 */
	private int left;

	/**
	 * 2つに分岐した先のうち、右側のノードID
	 */
	private int right;

	/**
	 * 左右のノード間の距離
	 */
	private float  distance;

	/**
	 * 左ノードに含まれるデータ数
	 */
	private volatile int leftSize;

	/**
	 * 右ノードに含まれるデータ数
	 */
	private volatile int  rightSize;

	/**
	 * getter
	 * @return left
	 */
	public synchronized int getLeft() {
		return left;
	}

	/**
	 * setter
	 * @param left left
	 */
	public synchronized void setLeft(int left) {
		this.left = left;
	}

	/**
	 * getter
	 * @return right
	 */
	public synchronized int getRight() {
		return right;
	}

	/**
	 * setter
	 * @param right right
	 */
	public synchronized void setRight(int right) {
		this.right = right;
	}

	/**
	 * getter
	 * @return distance
	 */
	public synchronized float getDistance() {
		return distance;
	}

	/**
	 * setter
	 * @param distance distance
	 */
	public synchronized void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * getter
	 * @return leftSize
	 */
	public synchronized int getLeftSize() {
		return leftSize;
	}

	/**
	 * setter
	 * @param leftSize leftSize
	 */
	public synchronized void setLeftSize(int leftSize) {
		this.leftSize = leftSize;
	}

	/**
	 * getter
	 * @return rightSize
	 */
	public synchronized int getRightSize() {
		return rightSize;
	}

	/**
	 * setter
	 * @param rightSize rightSize
	 */
	public synchronized void setRightSize(int rightSize) {
		this.rightSize = rightSize;
	}
 }
