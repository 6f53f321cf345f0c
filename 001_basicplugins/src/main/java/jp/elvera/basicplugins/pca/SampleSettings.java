package jp.elvera.basicplugins.pca;

/**
 * Holds component values as a mutable bean.
 */
class SampleSettings
{
    /** Create new SampleSettings object. */
    SampleSettings(boolean foldChangeEnabled, float foldChange, boolean cutoffEnabled,
                   StatisticalTestType testType, CorrectionMethod correctionMethod,
                   float cutoff
                   )
    {
        this.foldChangeEnabled = foldChangeEnabled;
        this.foldChange = foldChange;
        this.cutoffEnabled = cutoffEnabled;
        this.testType = testType;
        this.correctionMethod = correctionMethod;
        this.cutoff = cutoff;
    }

    /** isFoldChangeEnabled */
    public boolean isFoldChangeEnabled()
    {
        return foldChangeEnabled;
    }

    /** getFoldChange */
    public float getFoldChange()
    {
        return foldChange;
    }

    /** isCutoffEnabled */
    public boolean isCutoffEnabled()
    {
        return cutoffEnabled;
    }

    /** getTestType */
    public StatisticalTestType getTestType()
    {
        return testType;
    }

    /** getCorrectionMethod */
    public CorrectionMethod getCorrectionMethod()
    {
        return correctionMethod;
    }

    /** getCutoff */
    public float getCutoff()
    {
        return cutoff;
    }

    /** set foldChangeEnabled */
    public void setFoldChangeEnabled(boolean foldChangeEnabled)
    {
        this.foldChangeEnabled = foldChangeEnabled;
    }

    /** set foldChange */
    public void setFoldChange(float foldChange)
    {
        this.foldChange = foldChange;
    }

    /** set cutoffEnabled */
    public void setCutoffEnabled(boolean cutoffEnabled)
    {
        this.cutoffEnabled = cutoffEnabled;
    }

    /** set testType */
    public void setTestType(StatisticalTestType testType)
    {
        this.testType = testType;
    }

    /** set correctionMethod */
    public void setCorrectionMethod(CorrectionMethod correctionMethod)
    {
        this.correctionMethod = correctionMethod;
    }

    /** set cutoff */
    public void setCutoff(float cutoff)
    {
        this.cutoff = cutoff;
    }
    //  コンポーネントの値を保持
    /** Variable have foldChangeEnabled */
    private boolean foldChangeEnabled;
    /** Variable have foldChange. */
    private float foldChange;
    /** Variable have cutoffEnabled  */
    private boolean cutoffEnabled;
    /** Variable have testType.  */
    private StatisticalTestType testType;
    /** Variable have correctionMethod  */
    private CorrectionMethod correctionMethod;
    /** Variable have cutoff  */
    private float cutoff;
}
