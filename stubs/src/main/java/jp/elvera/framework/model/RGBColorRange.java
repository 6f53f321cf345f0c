// Stand-in for the absent host API: a colour range mixed linearly in RGB.
package jp.elvera.framework.model;

import java.awt.Color;

import jp.elvera.framework.ui.ScaleType;

public class RGBColorRange extends AbstractColorRange {

	public RGBColorRange(float lowerValue, Color lowerColor, float upperValue, Color upperColor) {
		this(lowerValue, lowerColor, upperValue, upperColor, ScaleType.LINEAR, Float.NaN, null);
	}

	public RGBColorRange(float lowerValue, Color lowerColor, float upperValue, Color upperColor, ScaleType scale, float middleValue, Color middleColor) {
		super(lowerValue, lowerColor, upperValue, upperColor, scale, middleValue, middleColor);
	}

	@Override
	protected Color interpolate(Color from, Color to, float fraction) {
		return new Color(mix(from.getRed(), to.getRed(), fraction), mix(from.getGreen(), to.getGreen(), fraction),
				mix(from.getBlue(), to.getBlue(), fraction), mix(from.getAlpha(), to.getAlpha(), fraction));
	}

	private static int mix(int from, int to, float fraction) {
		return Math.round(from + (to - from) * fraction);
	}
}
