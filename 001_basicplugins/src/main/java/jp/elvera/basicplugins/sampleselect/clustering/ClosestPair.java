package jp.elvera.basicplugins.sampleselect.clustering;

/**
 * Represents of a pair of clusters in the hierarchical
 * agglomerative clustering (HAC) tree. The first element is
 * never greater than the second.
 */
class ClosestPair
{
	/**
	 * The first element of the pair.
	 */
	final int first;

	/**
	 * The second element of the pair.
	 */
	final int second;

	/**
	 * The distance between the first and second elements of the pair.
	 */
	final float distance;

	/**
	 * Creates a pair of clusters in the HAC tree
	 *
	 * @param first    the first element of the pair
	 * @param second   the second element of the pair
	 * @param distance the distance between the first and second elements
	 */
	ClosestPair(int first, int second, float distance)
	{
		// Normalises the order so that first is never greater than second; equal values are kept
		// as given.
		if(first < second)
		{
			this.first = first;
			this.second = second;
		}
		else
		{
			this.first = second;
			this.second = first;
		}
		this.distance = distance;
	}
}
