package jp.elvera.basicplugins.sampleselect.clustering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import jp.elvera.basicplugins.pca.BackgroundTask;
import jp.elvera.framework.math.Euclidean;
import jp.elvera.framework.math.PearsonCorrelation;
import jp.elvera.framework.math.SpearmanCorrelation;
import jp.elvera.framework.math.StandardCorrelation;
import jp.elvera.framework.model.ClusteredTree;
import jp.elvera.framework.model.SubioTreeNode;

/**
 * クラスタツリー生成.
 * Runs agglomerative clustering.
 */
public class ClusterTreeBuilder extends ClusterTreeBase
{
	private final ClusteringInput input;
	/**
	 * The weighted mean leaf position of each merged cluster, indexed by
	 * merge step.
	 */
	private float[] heights;

	/**
	 * The order of the genes after clustering.
	 */
	private int[] geneOrder;

	/**
	 * The order of the arrays after clustering.
	 */
	private int[] arrayOrder;

	/**
	 * The number of leaves in each active cluster. It is used only during
	 * computation of the clustering.
	 */
	private int[] clusterSizes;

	/**
	 * Holds the final merges of nodes into clusters.
	 */
	private final List<MergeStep> merges;

	/**
	 * A monitor of the progress of an operation.
	 */
	private final BackgroundTask progress;

	/**
	 * The total number of steps to be inserted into progress monitor.
	 */
	private int totalSteps;

	/**
	 * The number of steps that have been inserted into progress monitor.
	 */
	private int stepsDone = 0;

	/**
	 * The distance measure used in this tree builder.
	 * The distance measure should be assigned in the constructor.
	 */
	private final DistanceType distanceType;

	/**
	 * The result which contains all information which generated in
	 * clustering process.
	 */
	private ClusterResult result;

	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(ClusterTreeBuilder.class.getName());

	/**
	 * Using sequential numbers 0,1,2,3... as identifiers for tree nodes,
	 * if this is true. By default this builder uses the node names as
	 * identifiers.
	 */
	private boolean useIndexLabels = false;


	/**
	 * @param input input data
	 * @param distanceType distance type
	 * @param clusterSamples true if cluster array
	 * @param progress progress monitor
	 *
	 */
	public ClusterTreeBuilder(ClusteringInput input, DistanceType distanceType, boolean clusterSamples, BackgroundTask progress)
	{
		this.input = input;
		merges = new ArrayList<>();
		this.distanceType = distanceType;
		switch(distanceType)
		{
			case DISTANCE_STANDARD_CORRELATION:
				distanceMeasure = new StandardCorrelation();
				break;
			case DISTANCE_PEARSON_CORRELATION:
				distanceMeasure = new PearsonCorrelation();
				break;
			case DISTANCE_EUCLIDEAN:
				distanceMeasure = new Euclidean();
				break;
			case DISTANCE_SPEARMAN_CORRELATION:
				distanceMeasure = new SpearmanCorrelation();
				break;
			default:
				distanceMeasure = new StandardCorrelation();
		}
		this.clusterSamples = clusterSamples;
		this.progress = progress;
	}


	@Override
	public ClusteredTree buildTree()
	{
		if (clusterSamples)
		{
			// Both trees share one counter: each tree of n items has n-1 merges.
			this.totalSteps = input.getArrayNames().length - 1 + input.getGeneNames().length - 1;
		}

		else
		{
			this.totalSteps = input.getGeneNames().length - 1;
		}
		final ClusteredTree tree = new ClusteredTree();
		tree.setMeasurementTreeNode(buildGeneTree());

		//If user needs to cluster samples...
		if(clusterSamples)
		{
			tree.setSampleTreeNode(buildArrayTree());
			tree.setSample(true);
		}

		else
		{
			int arrayLength = input.getArrayNames().length;
			arrayOrder = new int[arrayLength];
			for(int i=0;i<arrayOrder.length;i++) arrayOrder[i]=i;
		}
		this.result = buildResult();
		return tree;
	}

	/**
	 * Computes a clustering of genes and returns a tree with one leaf for
	 * every element.
	 * @return a subio tree node
	 */
	private SubioTreeNode buildGeneTree()
	{
		merges.clear();
		float[][] data = input.getMatrix();
		// Lower-triangular storage: row i has only i entries, with the distance of (i, j) at
		// [i][j] for j < i. Example: 4 genes use 0+1+2+3 = 6 floats.
		final float[][] distances = new float[data.length][];
		for (int i = 0; i < data.length; i++)
		{
			distances[i] = new float[i];
		}

		for (int r1 = 1; r1 < data.length; ++r1)
		{
			for (int r2 = 0; r2 < r1; ++r2)
			{
				final boolean overlap = hasOverlap(data[r1], data[r2]);
				if (overlap)
				{
					// Rows with no position where both values are non-NaN skip the measure and get
					// distance 0, the closest possible value, so they merge first.
					float dis = distanceMeasure.calc(data[r1],data[r2]);
					if(Float.isNaN(dis))
					{
						// A NaN result from the measure is treated as distance 1.
						distances[r1][r2] = 1F;
					}
					else
					{
						// Gene distances use the absolute value, while array distances below do
						// not, so a negative result is possible for arrays.
						distances[r1][r2] = Math.abs(1F - dis);
					}
				}

				else
				{
					distances[r1][r2] = 0F;
				}
			}
		}
		logger.fine("start clustering");
		agglomerate(distances);
		logger.fine("end clustering");
		return buildTreeNodes(true);
	}

	/**
	 * Computes a clustering of arrays and returns a tree with one leaf for
	 * every element.
	 * @return a subio tree node
	 */
	private SubioTreeNode buildArrayTree()
	{
		merges.clear();
		float[][] data = input.getMatrix();
		// Columns are clustered by transposing, so every row of the matrix must have the same
		// length as row 0.
		final float[][] distances = new float[data[0].length][];
		//transpose
		final float[][] mArray = new float[data[0].length][data.length];
		for (int i = 0; i < data[0].length; ++i)
		{
			for (int j = 0; j < data.length; ++j)
			{
				mArray[i][j] = data[j][i];
			}
		}

		for (int i = 0; i < mArray.length; ++i)
		{
			distances[i] = new float[i];

			for (int j = 0; j < i; ++j)
			{
				final boolean overlap = hasOverlap(mArray[i], mArray[j]);
				if (overlap)
				{
					float dis = distanceMeasure.calc(mArray[i],mArray[j]);
					if(Float.isNaN(dis))
					{
						distances[i][j] = 1F;
					}
					else
					{
						distances[i][j] = 1F - dis;
					}
				}

				else
				{
					distances[i][j] = 0F;
				}
			}
		}
		agglomerate(distances);
		return buildTreeNodes(false);
	}

	private boolean hasOverlap(float[] l1, float[] l2)
	{
		final int end = Math.min(l1.length, l2.length);
		for (int i = 0; i < end; ++i)
		{
			if (!Float.isNaN(l1[i]) && !Float.isNaN(l2[i]))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the agglomerative clustering algorithms.
	 * @param dist matrix of distances between genes or arrays
	 */
	private void agglomerate(float[][] dist)
	{
		clusterSizes = new int[dist.length];
		final int[] indices = new int[dist.length];
		heights = new float[dist.length];

		// initialization: each node is a cluster by itself
		// node indices are 0, 1, ..., nNodes-1
		for (int i = 0; i < dist.length; ++i)
		{
			clusterSizes[i] = 1;
			indices[i] = i;
		}

		// Merged clusters get ids -1, -2, ...; id -k is stored at heights[k-1] and stands for the
		// k-th merge.
		int nodeCounter = -1;
		// rows and columns beyond n of dist are no longer used
		for (int n = dist.length - 1; n > 0; --n)
		{
			// find the closest pair of clusters
			ClosestPair pair = findClosestPair(dist, n + 1);

			final MergeStep m = new MergeStep();
			int minI = pair.first;
			int minJ = pair.second;
			logger.fine("minI = "+minI+" minJ = "+minJ);
			m.setDistance(pair.distance);
			m.setLeft(indices[minI]);
			m.setRight(indices[minJ]);
			m.setLeftSize(clusterSizes[minI]);
			m.setRightSize(clusterSizes[minJ]);
			merges.add(m);

			// distances between clusters
			for (int j = 0; j < minI; ++j)
			{
				// Average linkage: new distance = (a*sizeI + b*sizeJ)/(sizeI+sizeJ). Example: 0.2
				// with size 1 and 0.5 with size 3 gives 0.425. The result is capped at 1.
				float average = (dist[minI][j] * clusterSizes[minI] + dist[minJ][j] * clusterSizes[minJ]) / (clusterSizes[minI] + clusterSizes[minJ]);
				if (average >1F) average=1F;
				dist[minI][j] = average;
			}
			for (int j = minI + 1; j < minJ; ++j)
			{
				// Because storage is triangular, the index order flips depending on which side of
				// minI or minJ the index j lies.
				float average = (dist[j][minI] * clusterSizes[minI] + dist[minJ][j] * clusterSizes[minJ]) / (clusterSizes[minI] + clusterSizes[minJ]);
				if (average >1F) average=1F;
				dist[j][minI] = average;
			}
			for (int j = minJ + 1; j <= n; ++j)
			{
				float average = (dist[j][minI] * clusterSizes[minI] + dist[j][minJ] * clusterSizes[minJ]) / (clusterSizes[minI] + clusterSizes[minJ]);
				if (average >1F) average=1F;
				dist[j][minI] = average;
			}

			//Update tree height
			float height_1 = indices[minI] < 0 ? heights[-indices[minI] - 1] : indices[minI];
			float height_2 = indices[minJ] < 0 ? heights[-indices[minJ] - 1] : indices[minJ];
			// A leaf's height is its own index; a merged node's height is the size-weighted mean
			// of its children. Example: leaves 0 and 3 give 1.5.
			heights[-nodeCounter - 1] = (clusterSizes[minI] * height_1 +
											clusterSizes[minJ] * height_2) / (clusterSizes[minI] + clusterSizes[minJ]);

			// Update clustersize vector of cluster sizes
			clusterSizes[minI] = clusterSizes[minI] + clusterSizes[minJ];
			indices[minI] = nodeCounter;
			nodeCounter--;

			// Copies row n's first minJ entries into row minJ. Entries past minJ are read from
			// column n of later rows, so this must run before slot n is dropped.
			System.arraycopy(dist[n], 0, dist[minJ], 0, minJ);
			for (int j = minJ + 1; j < n; ++j)
			{
				dist[j][minJ] = dist[n][j];
			}

			// cluster minJ takes the position of cluster n
			clusterSizes[minJ] = clusterSizes[n];
			indices[minJ] = indices[n];
			stepsDone++;

			// update progress monitor
			if (this.progress != null)
			{
				progress.updateProgress(stepsDone * 100 / this.totalSteps);
				if (this.progress.isCancelled())
					return;
			}

		} // for n
	}

	/**
	 * Finds the two tree nodes that are minimum distance apart.
	 *
	 * @param dist matrix of distances between active clusters
	 * @param n    number of active clusters; the clusters are indexed 0..n-1
	 * @return the two closest nodes and their distance as a
	 *         {@link ClosestPair}
	 */
	private ClosestPair findClosestPair(float[][] dist, int n)
	{
		float min = Float.MAX_VALUE;
		// With fewer than two active clusters nothing is scanned and (1, 0) is returned with
		// Float.MAX_VALUE. Ties keep the first pair found.
		int minI = 1;
		int minJ = 0;

		for (int i = 1; i < n; ++i)
		{
			for (int j = 0; j < i; ++j)
			{
				if (dist[i][j] < min)
				{
					min = dist[i][j];
					minI = i;
					minJ = j;
				}
			}
		}
		return new ClosestPair(minI, minJ, min);
	}

	/**
	 * Converts a clustering to a tree.
	 *
	 * @param isGeneTree true if build gene tree, else build array tree
	 */
	private SubioTreeNode buildTreeNodes(boolean isGeneTree)
	{
		final String identifier = "NODE";
		final int[] idxOrder = computeLeafOrder();
		final String prefix;
		String[] names;
		int[] idxByNodes;
		if(isGeneTree)
		{
			prefix = "GENE";
			names = input.getGeneNames();
			geneOrder = idxOrder;
		}
		else
		{
			prefix = "ARRAY";
			names = input.getArrayNames();
			arrayOrder = idxOrder;
		}

		int[] idxInOrder = new int[idxOrder.length];
		final int nodes = idxInOrder.length;
		for (int i = 0; i < nodes; ++i)
		{
			// Inverts the permutation: idxInOrder[leaf] gives that leaf's display position.
			idxInOrder[idxOrder[i]] = i;
		}
		idxByNodes = idxInOrder;

		final Map<String,SubioTreeNode> nodeMap = new HashMap<>();
		SubioTreeNode rootNode = null;

		int node = 0;
		//Euclidean distances are normalized by their maximum.
		float maxDistance = 0F;
		if(distanceType == DistanceType.DISTANCE_EUCLIDEAN)
		{
			for(MergeStep mStep : merges)
			{
				if(maxDistance < mStep.getDistance()) maxDistance = mStep.getDistance();
			}
			for(MergeStep mStep : merges)
			{
				if(maxDistance > 0)
				{
					mStep.setDistance(mStep.getDistance()/maxDistance);
				}
			}
		}

		for(final MergeStep merge : merges)
		{
			node++;
			//Make Merged node.
			float length = 1 - merge.getDistance();
			// The k-th merge is named NODEkX, matching the merge id -k, so later merges can look
			// it up in nodeMap.
			final String id = identifier + node + "X";

			rootNode = new SubioTreeNode(id, length, 0F);
		    nodeMap.put(id,rootNode);

			SubioTreeNode left,right;

			//non-negative ids are leaves, negative ids are merged nodes
			int leftId = merge.getLeft();
			if(0 <= leftId)
			{
				if(useIndexLabels)left = new SubioTreeNode(prefix + leftId + "X");
				else
				{
                    left = new SubioTreeNode(names[leftId]);
				}
				// Both kinds of label take the leaf's display order.
				left.setOrder(idxByNodes[leftId]);
			}

			else //negative
			{
				left = nodeMap.get(identifier + (-leftId) + "X");
				if(left == null) left = new SubioTreeNode(identifier + (-leftId) + "X");
			}

			int rightId = merge.getRight();
			if( 0 <=rightId)
			{
				if(useIndexLabels) right = new SubioTreeNode(prefix + rightId + "X");
				else
				{
				    right = new SubioTreeNode(names[rightId]);
				}
				right.setOrder(idxByNodes[rightId]);
			}
			else
			{
				right = nodeMap.get(identifier + (-rightId) + "X");
				if(right == null) right = new SubioTreeNode(identifier + (-rightId) + "X");
			}

			//The node whose order is smaller goes to the left.
			float leftPosi = left.getOrder();
			float rightPosi = right.getOrder();
			if(leftPosi < rightPosi)
			{
				rootNode.add(left);
				rootNode.add(right);
			}
			else
			{
				rootNode.add(right);
				rootNode.add(left);
			}
			// The parent's order is the plain midpoint of its children's orders, not weighted by
			// size.
			rootNode.setOrder((leftPosi + rightPosi) / 2F);
		}

		// The last merge is the root; with a single item there are no merges and this returns
		// null.
		return rootNode;
	}
	/**
	 * Computes the order of the leaves.
	 *
	 * @return the order of the leaves, i.e., a permutation of the integers
	 *         0..n-1 where n is the number of leaves
	 */
	private int[] computeLeafOrder()
	{
		final int[] count = new int[clusterSizes.length];

		// Initializes the branch vector.
		final int[] branch = new int[clusterSizes.length];
		final int[] order = new int[clusterSizes.length];
		for (int i = 0; i < clusterSizes.length; i++)
		{
			branch[i] = i; // Each leaf is in a branch by itself.
			order[i] = i; // The initial order is just a 1:1 mapping
			// i.e. (0, 1, 2, 3, ...)
		}

		// Iterates through the merges, incrementing the count for either
		// the right or left value.
		int merge = 0;
		for (final MergeStep m : merges)
		{
			final int lb = m.getLeft();
			final int rb = m.getRight();
			// Each child's key is the merged node's height or the leaf's index; the lower side
			// keeps its count, and every leaf on the higher side is offset by the lower side's
			// size.
			float i1 = lb < 0 ? heights[-lb - 1] : order[lb];
			float i2 = rb < 0 ? heights[-rb - 1] : order[rb];
			int cl = m.getLeftSize();
			int cr = m.getRightSize();
			int c = i1 < i2 ? cl : cr;
			// Now we update the values in the branch.
			for (int i = 0; i < clusterSizes.length; i++)
			{
				int b = branch[i];
				if (b == lb && i1 >= i2)
					count[i] += c;
				if (b == rb && i1 < i2)
					count[i] += c;
				if (b == lb || b == rb)
					branch[i] = -merge - 1;
			}
			merge++;
		}

		// Creates the orderArray
		int[] sortedCount = count.clone();
		Arrays.sort(sortedCount);
		for (int i = 0; i < count.length; i++)
		{
			for (int j = 0; j < count.length; j++)
			{
				if (sortedCount[i] == count[j])
				{
					order[i] = j;
					// Ensures the order is only set once.
					count[j] = -1;
					break;
				}
			}
		}

		return order;
	}

	/**
	 * Build {@link ClusterResult}
	 */
	private ClusterResult buildResult()
	{
		float[][] data = input.getMatrix();
		String[] gNames = input.getGeneNames();
		String[] aNames = input.getArrayNames();
		final float[][] newData = new float[data.length][data[0].length];
		final String[] newGeneNames = new String[data.length];
		final String[] newArrayNames = new String[data[0].length];
		final String[] newGeneIds = new String[data.length];
		final String[] newArrayIds = new String[data[0].length];

		for (int newGeneIndex = 0; newGeneIndex < newData.length; newGeneIndex++)
		{
			for (int newArrayIndex = 0; newArrayIndex < newData[0].length; newArrayIndex++)
			{
				newData[newGeneIndex][newArrayIndex] = data[geneOrder[newGeneIndex]][arrayOrder[newArrayIndex]];
			}
			newGeneNames[newGeneIndex] = gNames[geneOrder[newGeneIndex]];
			// Gene ids use GENE and array ids use ARRY, while tree leaves use ARRAY, so array ids
			// here do not match index-label tree names.
			newGeneIds[newGeneIndex] = "GENE"+geneOrder[newGeneIndex]+"X";
		}

		for (int ind = 0; ind < newData[0].length; ind++)
		{
			newArrayNames[ind] = aNames[arrayOrder[ind]];
			newArrayIds[ind] = "ARRY"+arrayOrder[ind]+"X";
		}

		return new ClusterResult(newData, newGeneNames, newArrayNames, newGeneIds, newArrayIds);
	}

	/**
	 * Gets result
	 *
	 * @return {@link ClusterResult}
	 */
	public ClusterResult getResult()
	{
		return result;
	}

	/**
	 * Set true to use sequential number identifiers instead of names.
	 * @param useIndexLabels
	 */
	public void setUseIndexLabels(boolean useIndexLabels)
	{
		this.useIndexLabels = useIndexLabels;
	}
}
