package jp.elvera.basicplugins.sampleselect.clustering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import jp.elvera.basicplugins.TestHost;
import jp.elvera.framework.model.ClusteredTree;

class ClusterTreeBuilderTest {

	/**
	 * Unit vectors at 60, 0, 90, 15 and 35 degrees, whose uncentred correlation is the cosine of the angle
	 * between them. Average linkage merges 0+15 (distance 1 - cos 15 = 0.0341), 35+60 (0.0937), the two pairs
	 * (mean of four distances, 0.2585) and last 90 (mean of five, 0.5754); single linkage would join 35 to
	 * 0+15 and complete linkage 90 to 35+60 instead.
	 */
	@Test
	void averageLinkageMergesTheClosestClustersAtTheirMeanDistance() throws Exception {
		int[] degrees = { 60, 0, 90, 15, 35 };
		float[][] matrix = new float[degrees.length][];
		String[] names = new String[degrees.length];
		for (int i = 0; i < degrees.length; i++) {
			// Unit vectors, so the uncentered correlation of two rows is the cosine of their
			// angle.
			matrix[i] = new float[] { (float) Math.cos(Math.toRadians(degrees[i])), (float) Math.sin(Math.toRadians(degrees[i])) };
			names[i] = "d" + degrees[i];
		}
		ClusteringInput input = new ClusteringInput();
		input.setMatrix(matrix);
		input.setGeneNames(names);
		input.setArrayNames(new String[] { "x", "y" });
		ClusteredTree tree = new ClusterTreeBuilder(input, DistanceType.DISTANCE_STANDARD_CORRELATION, false, null).buildTree();
		// Node lengths are similarities, 1 minus the merge distance: 0.9659 = 1 - 0.0341.
		assertEquals("(d90 ((d0 d15)NODE1X 0.9659 (d60 d35)NODE2X 0.9063)NODE3X 0.7415)NODE4X 0.4246", TestHost.tree(tree, "measurementTreeNode"));
	}
}
