package jp.elvera.basicplugins.sampleselect.clustering;

import jp.elvera.framework.math.DistanceMeasure;
import jp.elvera.framework.model.ClusteredTree;

/**
 * Create abstract class for Builder.
 * You can add tree builder and allow it to run.
 * <br>
 * 木構築抽象クラス
 */
public abstract class ClusterTreeBase
{
    /**
     * Boolean value - true if you want to cluster array type tree
     * <br>
     * 列クラスタを構築する場合はtrue
     */
    protected boolean clusterSamples;


    /**
     * Interface to calc distance between nodes.
     *
     * <br>
     * 2点間距離計算インターフェース
     */
    protected DistanceMeasure distanceMeasure;

    /**
     * build tree node
     * @return node
     */
    public abstract ClusteredTree buildTree();
}
