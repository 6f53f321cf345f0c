package jp.elvera.basicplugins.sampleselect.clustering;

/**
 * Plain holder for the clustering input. Names are expected to match the matrix shape: gene names
 * per row and array names per column. Setters store the references given, without copying.
 */
public class ClusteringInput
{
	//==================================================
	//Input component
	//==================================================
	/**
     * A two dimensional array that stores numeric values.
     * [m][n] = m: gene number, n: array number
     */
    private float[][] matrix;
    /**
     * Indexed by matrix row; names[leftId] in the tree builder assumes the lengths match.
     */
    private String[] geneNames;
    private String[] arrayNames;

	/**
	 * @return the matrix
	 */
	public float[][] getMatrix()
	{
		return matrix;
	}
	/**
	 * @param matrix the matrix to set
	 */
	public void setMatrix(float[][] matrix)
	{
		this.matrix = matrix;
	}
	/**
	 * @return the geneNames
	 */
	public String[] getGeneNames()
	{
		return geneNames;
	}
	/**
	 * @param geneNames the geneNames to set
	 */
	public void setGeneNames(String[] geneNames)
	{
		this.geneNames = geneNames;
	}
	/**
	 * @return the arrayNames
	 */
	public String[] getArrayNames()
	{
		return arrayNames;
	}
	/**
	 * @param arrayNames the arrayNames to set
	 */
	public void setArrayNames(String[] arrayNames)
	{
		this.arrayNames = arrayNames;
	}

}
