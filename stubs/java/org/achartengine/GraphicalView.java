// Stand-in for the charting library's chart view: draws a pie from the series values, slice i in
// the colour of slice renderer i, starting at 12 o'clock and going clockwise; values inside the
// slices, category labels outside and a legend below, each as the renderer says.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.text.NumberFormat;

/**
 * The pie is drawn in onDraw only and no touch is handled, so the renderer's zoom, pan and click
 * settings do nothing here, unlike the library's chart view, which pans and zooms on touch when
 * they are on.
 */
public class GraphicalView extends View {

	private final CategorySeries mSeries;

	private final DefaultRenderer mRenderer;

	private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mOval = new RectF();

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		mSeries = series;
		mRenderer = renderer;
		mSlicePaint.setStyle(Paint.Style.FILL);
	}

	private int colorAt(int index) {
		int count = mRenderer.getSeriesRendererCount();
		// Colours repeat when there are fewer slice renderers than slices, with grey when there
		// are none; the library's pie chart looks up renderer i directly and throws in both cases.
		return count == 0 ? 0xFF888888 : mRenderer.getSeriesRendererAt(index % count).getColor();
	}

	private String valueText(int index) {
		double value = mSeries.getValue(index);
		int count = mRenderer.getSeriesRendererCount();
		NumberFormat format = count == 0 ? null
				: mRenderer.getSeriesRendererAt(index % count).getChartValuesFormat();
		// Without a format, a whole value shows as "5.0" here, where the library shows "5".
		return format != null ? format.format(value) : String.valueOf(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mSeries.getItemCount();
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += mSeries.getValue(i);
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		mTextPaint.setTypeface(mRenderer.getTextTypeface());

		float legendHeight = 0;
		if (mRenderer.isShowLegend() && count > 0) {
			mTextPaint.setTextSize(mRenderer.getLegendTextSize());
			legendHeight = Math.max(mRenderer.getLegendHeight(), mRenderer.getLegendTextSize() * 1.5F);
			if (mRenderer.isFitLegend()) {
				legendHeight = Math.max(legendHeight, count * mRenderer.getLegendTextSize() * 1.5F);
			}
			legendHeight = Math.min(legendHeight, height / 2F);
		}
		float chartHeight = height - legendHeight;
		float labelSpace = mRenderer.isShowLabels() ? mRenderer.getLabelsTextSize() * 2 : 0;
		float radius = Math.min(width, chartHeight) / 2F - labelSpace;
		if (radius <= 0 || total <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2F;
		float cy = getPaddingTop() + chartHeight / 2F;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		float startAngle = -90;
		for (int i = 0; i < count; i++) {
			float sweep = (float) (mSeries.getValue(i) / total * 360.0);
			mSlicePaint.setColor(colorAt(i));
			canvas.drawArc(mOval, startAngle, sweep, true, mSlicePaint);
			double middle = Math.toRadians(startAngle + sweep / 2);
			mTextPaint.setColor(mRenderer.getLabelsColor());
			mTextPaint.setTextSize(mRenderer.getLabelsTextSize());
			if (mRenderer.isDisplayValues() && sweep > 0) {
				String text = valueText(i);
				float tx = (float) (cx + Math.cos(middle) * radius * 0.6);
				float ty = (float) (cy + Math.sin(middle) * radius * 0.6);
				canvas.drawText(text, tx - mTextPaint.measureText(text) / 2,
						ty + mTextPaint.getTextSize() / 3, mTextPaint);
			}
			String category = mSeries.getCategory(i);
			if (mRenderer.isShowLabels() && category != null && category.length() > 0) {
				float lx = (float) (cx + Math.cos(middle) * (radius + labelSpace / 2));
				float ly = (float) (cy + Math.sin(middle) * (radius + labelSpace / 2));
				float textWidth = mTextPaint.measureText(category);
				canvas.drawText(category, Math.cos(middle) >= 0 ? lx : lx - textWidth,
						ly + mTextPaint.getTextSize() / 3, mTextPaint);
			}
			startAngle += sweep;
		}

		if (legendHeight > 0) {
			float textSize = mRenderer.getLegendTextSize();
			mTextPaint.setTextSize(textSize);
			float x = getPaddingLeft();
			float y = getPaddingTop() + chartHeight + textSize;
			for (int i = 0; i < count; i++) {
				String category = mSeries.getCategory(i) == null ? "" : mSeries.getCategory(i);
				float itemWidth = textSize * 1.5F + mTextPaint.measureText(category) + textSize;
				if (x + itemWidth > getPaddingLeft() + width && x > getPaddingLeft()) {
					x = getPaddingLeft();
					y += textSize * 1.5F;
				}
				mSlicePaint.setColor(colorAt(i));
				canvas.drawRect(x, y - textSize, x + textSize, y, mSlicePaint);
				mTextPaint.setColor(colorAt(i));
				canvas.drawText(category, x + textSize * 1.5F, y, mTextPaint);
				x += itemWidth;
			}
		}
	}
}
