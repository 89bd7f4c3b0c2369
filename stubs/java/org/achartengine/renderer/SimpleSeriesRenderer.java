// Stand-in for the charting library's per-slice renderer: colour and value format.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {

	private int mColor = Color.BLUE;

	private NumberFormat mChartValuesFormat;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setChartValuesFormat(NumberFormat format) {
		mChartValuesFormat = format;
	}

	public NumberFormat getChartValuesFormat() {
		return mChartValuesFormat;
	}
}
