// Stand-in for the absent host API: maps values to colours between a lower, optional middle and upper colour.
package jp.elvera.framework.model;

import java.awt.Color;

import jp.elvera.framework.ui.ScaleType;

public abstract class AbstractColorRange {

	private final float lowerValue;
	private Color lowerColor;
	private float upperValue;
	private Color upperColor;
	private final float middleValue;
	private final Color middleColor;

	/** A NaN middle value or a null middle colour means no middle colour. */
	protected AbstractColorRange(float lowerValue, Color lowerColor, float upperValue, Color upperColor, ScaleType scale, float middleValue, Color middleColor) {
		this.lowerValue = lowerValue;
		this.lowerColor = lowerColor;
		this.upperValue = upperValue;
		this.upperColor = upperColor;
		this.middleValue = middleValue;
		this.middleColor = middleColor;
	}

	/** Mixes two colours; fraction 0 gives from, 1 gives to. */
	protected abstract Color interpolate(Color from, Color to, float fraction);

	/** The colour of a value, clamped to the lower and upper colours outside the range; NaN gives the lower colour. */
	public Color valueToColor(float value) {
		if (Float.isNaN(value) || value <= lowerValue) {
			return lowerColor;
		}
		if (value >= upperValue) {
			return upperColor;
		}
		if (middleColor == null || Float.isNaN(middleValue) || middleValue <= lowerValue || middleValue >= upperValue) {
			return interpolate(lowerColor, upperColor, (value - lowerValue) / (upperValue - lowerValue));
		}
		if (value <= middleValue) {
			return interpolate(lowerColor, middleColor, (value - lowerValue) / (middleValue - lowerValue));
		}
		return interpolate(middleColor, upperColor, (value - middleValue) / (upperValue - middleValue));
	}

	public void setUpperColor(Color upperColor) {
		this.upperColor = upperColor;
	}

	public void setLowerColor(Color lowerColor) {
		this.lowerColor = lowerColor;
	}

	public void setUpperValue(float upperValue) {
		this.upperValue = upperValue;
	}
}
