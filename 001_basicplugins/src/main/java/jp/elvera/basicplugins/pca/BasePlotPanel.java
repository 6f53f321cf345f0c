/*
 * Draws a selectable fold-change plot whose x axis is symmetric around zero, with ticks labeled as
 * powers of two; subclasses add the y axis, points, cutoff marks and selectable areas through the
 * abstract hooks. Each paint composes a new off-screen frame from a cached background of axes,
 * border and data, which is rebuilt only after new data or a resize. The fold-change lines, the
 * cutoff, a selected/total count and shading over selected areas are drawn on top. setData
 * recomputes the range, lets the subclass rebuild its areas and collects the IDs of every selected
 * area into one set.
 */
package jp.elvera.basicplugins.pca;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

public abstract class BasePlotPanel extends JPanel implements PcaPlotView {

	private static final String FOLD_CHANGE_LABEL = "Fold Change";

	protected static final int TOP_MARGIN = 20;
	protected static final int RIGHT_SIDE_MARGIN = 30;
	protected static final int MAJOR_TICK_LENGTH = 5;
	protected static final int X_AXIS_TITLE_MARGIN = 15;
	protected static final int Y_AXIS_TITLE_MARGIN = 10;
	protected static final Color SEPARATOR_COLOR = new Color(150, 0, 0);

	private static final Color AREA_COLOR = new Color(225, 220, 165, 120);

	/**
	 * Null until setData receives an array, and set back to null when it receives null.
	 */
	protected DataPoint[] dataToPlot;

	//x軸
	protected float xAxisHeight;
	protected float xAxisWidth;

	/**
	 * Axis bounds in exponent units: tick i is labeled x2^i, and computeAxisRange keeps the bounds
	 * symmetric, e.g. -3 to 3.
	 */
	protected int  xAxisMax;
	private int  xAxisMin;
	protected float xTickMargin;
	protected float xAxisTitleHeight;
	protected float xAxisTickHeight;

	//y軸
	protected float yAxisTitleWidth;
	protected float yAxisTickWidth;
	protected float yAxisHeight;
	protected float yAxisWidth;

	protected String yAxisTitle;

	/**
	 * Filled by the subclass in changeAreaInfo; entries whose selected flag is set are drawn
	 * shaded and feed selectedMeasurementIDSet.
	 */
	protected final List<SelectionState> areaInfoList = new ArrayList<>();

	private Float foldChange = 0.f;
	private Float cutoff = 0.05f;

	final Set<String> selectedMeasurementIDSet = new HashSet<>();

	private BufferedImage offImage;
	private BufferedImage backgroundImage;
	private boolean isDataChanged = false;
	private int totalCount = 0;

	public BasePlotPanel() {
		this.initialize();
	}

	/**
	 * This runs inside the constructor, so subclass overrides of changeAreaInfo execute before the
	 * subclass's own field initializers have run.
	 */
	private void initialize() {
		this.resetAxisDefaults();
		this.changeAreaInfo();
		this.updateSelectedIds();
		this.addMouseListener(new PlotMouseListener(this));
	}

	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		var g = (Graphics2D) graphics;
		g.clearRect(0, 0, this.getWidth(), this.getHeight());

		offImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);  //毎回描く
		var img = offImage.createGraphics();

		img.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		img.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		img.setPaint(Color.white);
		img.fill(new Rectangle2D.Float(0, 0, getWidth(), getHeight()));

		// Returns the cached background unless it is stale; the overlays below are redrawn on
		// every paint, so threshold and selection changes need no background rebuild.
		backgroundImage = renderBackground();
		img.drawImage(backgroundImage, 0, 0, this);

		//(fold)change
		this.drawFoldChangeLines(img);

		this.drawCutoff(img);

		//total
		this.drawSelectionCount(img);

		img.drawImage(renderSelectedAreas(), 0, 0, this);
		img.dispose();
		g.drawImage(offImage, 0, 0, this);
	}

	private BufferedImage renderBackground() {
		// Rebuilt on the first paint, after setData, or when the panel size differs from the
		// cached image.
		if (isDataChanged || backgroundImage == null
				|| backgroundImage.getWidth() != getWidth()
				|| backgroundImage.getHeight() != getHeight()) {

			isDataChanged = false;

			var bimg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			var img = bimg.createGraphics();
			img.setPaint(Color.black);
			img.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			img.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			xAxisTitleHeight = (float) this.getStringBounds(img, FOLD_CHANGE_LABEL).getHeight();
			xAxisTickHeight  = (float) this.getStringBounds(img, "0").getHeight();
			yAxisTitleWidth  = (float) this.getStringBounds(img, yAxisTitle).getHeight();
			yAxisTickWidth   = (float) this.getStringBounds(img, "9.9").getWidth();
			// Space below the plot: with 15-pixel text heights it is 5 + 15 + 15 + 15 = 50, so a
			// 400-pixel panel leaves 330 pixels of plot height after the 20-pixel top margin.
			xAxisHeight = MAJOR_TICK_LENGTH + xAxisTitleHeight + X_AXIS_TITLE_MARGIN + xAxisTickHeight;
			yAxisHeight = this.getHeight() - xAxisHeight - TOP_MARGIN;

			// drawYAxis must run before xAxisWidth is computed, because it is where yAxisWidth
			// gets its value; drawXAxis then depends on xAxisWidth.
			this.drawYAxis(img);
			xAxisWidth = this.getWidth() - yAxisWidth - RIGHT_SIDE_MARGIN;
			this.drawXAxis(img);
			this.drawPlotBorder(img);

			this.plotData(img);
			img.dispose();

			// Runs after the axes are measured, so the subclass builds its selectable rectangles
			// from this frame's geometry.
			calcRects();

			return bimg;
		} else {
			return backgroundImage;
		}
	}

	protected abstract void drawCutoff(Graphics2D img);

	protected abstract void plotData(Graphics2D img);

	// y軸生成
	protected abstract void drawYAxis(Graphics2D img);

	protected abstract void calcRects();

	protected abstract void changeAreaInfo();

	protected abstract void processData();

	@Override
	public void setData(DataPoint[] plot) {
		setData(plot, false);
	}

	@Override
	public void setData(DataPoint[] plot, boolean qValue) {
		// A null array clears the plot and the count, but processData is still called and the
		// background is still marked for redraw.
		if (plot == null) {
			this.resetAxisDefaults();

			dataToPlot = null;
			totalCount = 0;
		} else {
			this.dataToPlot = plot;

			// The range is computed before refreshData so that changeAreaInfo works with the new
			// axis.
			this.computeAxisRange();

			totalCount = plot.length;
			this.refreshData();
		}

		this.processData();

		isDataChanged = true;
		this.repaint();
	}

	private void resetAxisDefaults() {
		xAxisTitleHeight = 20;
		xAxisTickHeight  = 10;
		yAxisTitleWidth  = 20;
		yAxisTickWidth   = 30;
		totalCount = 0;
	}

	// プロット枠と中央線を描画
	private void drawPlotBorder(Graphics2D img) {
		img.draw(new Rectangle2D.Float(
                yAxisWidth,
                TOP_MARGIN,
                xAxisWidth,
                yAxisHeight));
		img.draw(new Line2D.Float(
				yAxisWidth + xAxisWidth/2,
                TOP_MARGIN,
                yAxisWidth + xAxisWidth/2,
                yAxisHeight + TOP_MARGIN));
	}

	/**
	 * x軸の目盛とタイトルを描画
	 */
	private void drawXAxis(Graphics2D img) {
		// Once computeAxisRange has run the range is at least -1 to 1; e.g. 600 pixels over -3 to
		// 3 gives 100 pixels per unit.
		xTickMargin = xAxisWidth/(xAxisMax - this.xAxisMin);

		//目盛をふる
		int i = this.xAxisMin;
		while(i <= xAxisMax) {
			float axisX = yAxisWidth + (i - this.xAxisMin) * xTickMargin;
			float axisYTop = this.getHeight() - xAxisHeight + MAJOR_TICK_LENGTH;
			float axisYBottom = this.getHeight() - xAxisHeight;
			img.draw(new Line2D.Float(axisX, axisYTop, axisX, axisYBottom));

			String tickLabel = "x";
			// Negative exponents become fractions: i = -2 gives "x1/4", while i = 3 gives "x8".
			if(i < 0) {
				tickLabel += "1/" + String.valueOf((int)Math.pow(2, -i));
			}else {
				tickLabel += (int)Math.pow(2, i);
			}

			img.drawString(tickLabel,
					(int)axisX,
					(int)(this.getHeight() - xAxisTitleHeight - X_AXIS_TITLE_MARGIN));

			i++;
		}
		var bounds = this.getStringBounds(img, FOLD_CHANGE_LABEL);
		img.drawString(FOLD_CHANGE_LABEL,
				(int)((this.getWidth() - yAxisWidth)*1.0f/2 - bounds.getWidth()/2 + yAxisWidth),
				(int)(this.getHeight() - xAxisTitleHeight));


	}

	protected Rectangle2D getStringBounds(Graphics2D img, String st){
		return img.getFont().getStringBounds(st, img.getFontRenderContext());
	}

	// Dataをmap
	protected float getPointX(float value) {
		// Example: yAxisWidth 40, xAxisMin -3 and 50 pixels per unit put value 1 at 40 + 4 * 50 =
		// 240.
		return this.yAxisWidth + (value - this.xAxisMin)*this.xTickMargin;
	}

	/**
	 * fold change ±の線
	 */
	private void drawFoldChangeLines(Graphics2D img) {
		if (foldChange == null) {
			return;
		}
		// Clamps the threshold into the visible range for drawing only; the field keeps the
		// user's value.
		float shownFoldChange = foldChange;
		if(shownFoldChange > this.xAxisMax) {
			shownFoldChange = this.xAxisMax;
		}
		if(shownFoldChange < this.xAxisMin) {
			shownFoldChange = this.xAxisMin;
		}

		//閾値の線を入れる
		float foldX = this.getPointX(shownFoldChange);
		img.setColor(SEPARATOR_COLOR);
		img.setStroke(new BasicStroke(2));
		img.draw(new Line2D.Float(
				foldX,
				TOP_MARGIN,
				foldX,
				this.yAxisHeight+TOP_MARGIN));

		// The mirror line at the negative threshold; because the range is symmetric, clamping the
		// positive value also keeps this line inside the axis.
		float smallerFoldX = this.getPointX(-shownFoldChange);

		img.draw(new Line2D.Float(
				smallerFoldX,
				TOP_MARGIN,
				smallerFoldX,
				this.yAxisHeight+TOP_MARGIN));
	}

	/**
	 * 選択領域を描画したイメージを返します。
	 */
	private BufferedImage renderSelectedAreas() {
		var selectedImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
		var img = selectedImage.createGraphics();
		img.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		img.setColor(AREA_COLOR);
		areaInfoList.stream().filter(area -> area.selected).forEach(area -> img.fill(area.getBounds()));
		img.dispose();
		return selectedImage;
	}

	private void updateSelectedIds() {
		selectedMeasurementIDSet.clear();
		areaInfoList.stream().filter(area -> area.selected).forEach(area -> {
			selectedMeasurementIDSet.addAll(area.getSelectedIds());
		});
	}

	@Override
	public void setFoldChange(Float foldChange) {
		// Recomputes areas and selected IDs; the background is not marked stale, so only the
		// overlays change on the next paint.
		this.foldChange = foldChange;
		refreshData();
		this.repaint();
	}

	@Override
	public void setCutoff(Float cutoff) {
		this.cutoff = cutoff;
		refreshData();
		this.repaint();
	}

	/**
	 * 表示されるグラフをイメージで取得します。
	 *
	 * @return 表示イメージ
	 */
	public BufferedImage getImage() {
		return offImage;
	}

	/**
	 * 現在選択されている領域を呼び出し元が読み取り専用で取得できるようにするセット。
	 */
	@Override
	public Set<String> getSelectedMeasurementIDSet() {
		// Callers get a read-only view of the live set, so it reflects later selection changes.
		return Collections.unmodifiableSet(selectedMeasurementIDSet);
	}

	@Override
	public boolean isRightSelected() {
		return this.areaInfoList.stream().anyMatch(area -> {
			return area.getOwner() == AreaPosition.RIGHT && area.isSelected();
		});
	}

	@Override
	public boolean isLeftSelected() {
		return this.areaInfoList.stream().anyMatch(area -> {
			return area.getOwner() == AreaPosition.LEFT && area.isSelected();
		});
	}
	@Override
	public boolean isCenterSelected() {
		return this.areaInfoList.stream().anyMatch(area -> {
			return area.getOwner() == AreaPosition.CENTER && area.isSelected();
		});
	}

	private void drawSelectionCount(Graphics2D img) {
		String selectedNum = String.valueOf(selectedMeasurementIDSet.size());
		String totalNum = String.valueOf(totalCount);
		// Shown as selected over total, e.g. "12 / 300", right-aligned at the bottom edge.
		String label = selectedNum + " / " + totalNum;
		var bounds = this.getStringBounds(img, label);
		img.setColor(Color.black);
		img.drawString(label,
				(int)(getWidth() - bounds.getWidth() - RIGHT_SIDE_MARGIN),
				getHeight() - 5);
	}

	// 軸の幅の設定
	private void computeAxisRange() {
		// The max starts at 0, so it never goes below zero even when every value is negative;
		// infinite and NaN values are ignored.
		float maxFoldChange = 0;
		float minFoldChange = Float.MAX_VALUE;
		for (DataPoint point : this.dataToPlot) {
			float value = point.getFoldChange();
			if (!Float.isNaN(value) && !Float.isInfinite(value)) {
				maxFoldChange = Math.max(maxFoldChange, value);
				minFoldChange = Math.min(minFoldChange, value);
			}
		}
		// Without a finite fold change the min is 0 like the max, which gives an axis of -1 to 1.
		if (minFoldChange == Float.MAX_VALUE) {
			minFoldChange = 0;
		}

		//abs(min)とも比較
		if(maxFoldChange>0){
	        // Rounds outward to whole exponents, then mirrors the larger side: values -2.5 and 1.2
	        // give max 2 and min -3, and since 1.2 < 3 the axis becomes -3 to 3.
	        xAxisMax = (int)maxFoldChange+1;
		}else{
	        xAxisMax = (int)maxFoldChange;
		}

		if(minFoldChange > 0){
	        xAxisMin = (int)minFoldChange;
		}else{
	        xAxisMin = (int)minFoldChange - 1;
		}

		// Values 0.5 and 3.4 give max 4 and min 0; since 3.4 >= 0, the axis becomes -4 to 4.
		if(Math.abs(maxFoldChange) >= Math.abs(xAxisMin)) {
			xAxisMin = -1*xAxisMax;
		}else {
			xAxisMax = -1*xAxisMin;
		}
	}

	private void refreshData() {
		this.changeAreaInfo();

		this.updateSelectedIds();
	}

	public Float getFoldChange() {
		return foldChange;
	}

	public Float getCutoff() {
		return cutoff;
	}

	/**
	 * プロット描画に使用しているキャッシュイメージなどをクリーンアップします。
	 */
	public void dispose() {
		offImage = null;
		backgroundImage = null;
	}
}
