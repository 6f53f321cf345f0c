/*
 * Carries one snapshot of the comparison settings from the parameter panel to the code that runs
 * the comparison. ParameterPanel.getModel builds it from the current control values, and
 * PreviewPanel keeps the instance that produced its result. Every field is final and set once in
 * the constructor, and each getter returns its field unchanged, so the object reads the same for
 * its whole life.
 */
package jp.elvera.basicplugins.comparison;

import java.util.List;

import jp.elvera.basicplugins.pca.CorrectionMethod;
import jp.elvera.basicplugins.pca.StatisticalTestType;
import jp.elvera.framework.model.IDataset;
import jp.elvera.framework.model.IMeasurementList;
import jp.elvera.framework.model.ISampleGroup;

// ui上のすべてのparameterをまとめたうえで，mapする
final class AnalysisParameters {
    /**
     * ParameterPanel accepts null for the list, dataset and group, so a snapshot taken before they
     * are chosen carries null here.
     */
    private final IMeasurementList measurementList;
    private final IDataset dataset;
    private final ISampleGroup sampleGroup;
    private final FilterAction filterType;
    /**
     * Only rows that passed SampleFlagFilterModel.isValid; the list is kept and returned as given,
     * and getModel builds a fresh one for each snapshot.
     */
    private final List<SampleMeasurementFilter> filters;
    private final boolean foldChange;  // 倍率変化フィルタの有無
    /**
     * Read from the text field even when the fold change box is off; text that does not parse
     * arrives as 1.
     */
    private final float foldChangeThreshold;  // 倍率変化の有効数値
    private final ComparisonType foldChangeMode;  // 倍率変化フィルタの種類
    private final boolean statisticalTest;
    private final StatisticalTestType statisticalTestMethod;
    /**
     * Arrives as P_VALUE, and the test method as STUDENT, whenever the statistical test box is
     * unchecked.
     */
    private final CorrectionMethod pValueType;
    /**
     * Like the threshold, parsed from its field whatever the checkbox state, with 1 for unparsable
     * text.
     */
    private final float alpha;

    AnalysisParameters(final ParameterPanel parent,
        final IMeasurementList measurementList, 
        final IDataset dataset,
        final ISampleGroup sampleGroup,
        final FilterAction filterType, 
        final List<SampleMeasurementFilter> filters, 
        final boolean foldChange, 
        final float threshold,
        final ComparisonType mode, 
        final boolean statisticalTest,
        final StatisticalTestType method, 
        final CorrectionMethod pValueType, 
        final float alpha) {
        this.measurementList = measurementList;
        this.dataset = dataset;
        this.sampleGroup = sampleGroup;
        this.filterType = filterType;
        this.filters = filters;
        this.foldChange = foldChange;
        this.foldChangeThreshold = threshold;
        this.foldChangeMode = mode;
        this.statisticalTest = statisticalTest;
        this.statisticalTestMethod = method;
        this.pValueType = pValueType;
        this.alpha = alpha;
    }


    public IMeasurementList getMeasurementList() {
        return this.measurementList;
    }

    
    public IDataset getDataset() {
        return this.dataset;
    }
    
    
    public ISampleGroup getSampleGroup() {
        return this.sampleGroup;
    }
    
    
    public FilterAction getFilterType() {
        return this.filterType;
    }
    
    
    public List<SampleMeasurementFilter> getFilters() {
        return this.filters;
    }
    
    
    public boolean isFoldChange() {
        return this.foldChange;
    }
    
    
    public float getFoldChangeThreshold() {
        return this.foldChangeThreshold;
    }
    
    
    public ComparisonType getFoldChangeMode() {
        return this.foldChangeMode;
    }
    
    
    public boolean isStatisticalTest() {
        return this.statisticalTest;
    }
    
    
    public StatisticalTestType getStatisticalTestMethod() {
        return this.statisticalTestMethod;
    }
    
    
    public CorrectionMethod getPValueType() {
        return this.pValueType;
    }
    
    
    public float getAlpha() {
        return this.alpha;
    }
    
}
