package jp.elvera.basicplugins.sampleselect.clustering;

/**
 * クラスタリング結果.
 * The data matrix with its gene and array names and IDs, rows and columns in tree order.
 */
public record ClusterResult(float[][] data, String[] geneNames, String[] arrayNames, String[] geneIds, String[] arrayIds)
{
}
