package jp.elvera.basicplugins.pca;

import java.awt.image.BufferedImage;
import java.util.Set;

/**
 * A plot of DataPoint values with selectable areas; callers read back which areas and measurement
 * IDs are chosen.
 */
interface PcaPlotView {

    /**
     * Supplies the points to plot; qValue comes from the overload with the extra flag.
     */
    public void setData(final DataPoint[] dataToPlot);

    public void setData(final DataPoint[] dataToPlot, final boolean qValue);

    /**
     * A null fold range or cutoff is passed on as is.
     */
    public void setFoldChange(final Float foldRange);

    public void setCutoff(final Float cutoff);

    public BufferedImage getImage();

    public Set<String> getSelectedMeasurementIDSet();

    public boolean isRightSelected();

    public boolean isLeftSelected();

    public boolean isCenterSelected();
}
