// Stand-in for the charting library's chart renderer: the settings the app sets and the slice
// renderers, in slice order.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

	private float mLegendTextSize = 12;

	private float mLabelsTextSize = 10;

	private int mLabelsColor = Color.LTGRAY;

	private int mLegendHeight = 0;

	private boolean mFitLegend = false;

	private boolean mShowLegend = true;

	private boolean mShowLabels = true;

	private boolean mDisplayValues = false;

	private boolean mZoomEnabled = true;

	private boolean mPanEnabled = true;

	private boolean mClickEnabled = false;

	private Typeface mTextTypeface = Typeface.DEFAULT;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public float getLegendTextSize() {
		return mLegendTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLegendHeight(int height) {
		mLegendHeight = height;
	}

	public int getLegendHeight() {
		return mLegendHeight;
	}

	public void setFitLegend(boolean fit) {
		mFitLegend = fit;
	}

	public boolean isFitLegend() {
		return mFitLegend;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	public void setShowLabels(boolean show) {
		mShowLabels = show;
	}

	public boolean isShowLabels() {
		return mShowLabels;
	}

	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public boolean isDisplayValues() {
		return mDisplayValues;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public boolean isZoomEnabled() {
		return mZoomEnabled;
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	public boolean isPanEnabled() {
		return mPanEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	public void setTextTypeface(Typeface typeface) {
		mTextTypeface = typeface;
	}

	public Typeface getTextTypeface() {
		return mTextTypeface;
	}
}
