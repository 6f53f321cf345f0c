/*
 * Selects which distance measure ClusterTreeBuilder uses when clustering.
 */
package jp.elvera.basicplugins.sampleselect.clustering;

/**
 * Type for distance
 */
public enum DistanceType
{
	DISTANCE_STANDARD_CORRELATION,
	DISTANCE_PEARSON_CORRELATION,
	DISTANCE_EUCLIDEAN,
	DISTANCE_SPEARMAN_CORRELATION
}
