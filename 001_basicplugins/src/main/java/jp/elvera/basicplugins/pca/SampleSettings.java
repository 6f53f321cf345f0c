package jp.elvera.basicplugins.pca;

/**
 * Holds component values as a mutable bean. Field names differ from their types: parameter holds a
 * StatisticalTestType, and sampleGroup holds a CorrectionMethod.
 */
class SampleSettings
{
    /** Create new SampleSettings object. */
    SampleSettings(boolean checked, float weight, boolean enabled,
                   StatisticalTestType parameter, CorrectionMethod sampleGroup,
                   float scale
                   )
    {
        this.checked = checked;
        this.weight = weight;
        this.enabled = enabled;
        this.parameter = parameter;
        this.sampleGroup = sampleGroup;
        this.scale = scale;
    }

    /** isFoldChangeEnabled */
    public boolean isFoldChangeEnabled()
    {
        return checked;
    }

    /** getFoldChange */
    public float getFoldChange()
    {
        return weight;
    }

    /** isCutoffEnabled */
    public boolean isCutoffEnabled()
    {
        return enabled;
    }

    /** getTestType */
    public StatisticalTestType getTestType()
    {
        return parameter;
    }

    /** getCorrectionMethod */
    public CorrectionMethod getCorrectionMethod()
    {
        return sampleGroup;
    }

    /** getCutoff */
    public float getCutoff()
    {
        return scale;
    }

    /** set checked */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    /** set weight */
    public void setWeight(float weight)
    {
        this.weight = weight;
    }

    /** set enabled */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /** set parameter */
    public void setParameter(StatisticalTestType parameter)
    {
        this.parameter = parameter;
    }

    /** set sampleGroup */
    public void setSampleGroup(CorrectionMethod sampleGroup)
    {
        this.sampleGroup = sampleGroup;
    }

    /** set scale */
    public void setScale(float scale)
    {
        this.scale = scale;
    }
    //  コンポーネントの値を保持
    /** Variable have checked */
    private boolean checked;
    /** Variable have weight. */
    private float weight;
    /** Variable have enabled  */
    private boolean enabled;
    /** Variable have parameter.  */
    private StatisticalTestType parameter;
    /** Variable have sampleGroup  */
    private CorrectionMethod sampleGroup;
    /** Variable have scale  */
    private float scale;
}
