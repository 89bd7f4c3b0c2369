/*
 * Draws the overlay for a square crop. The square's side is the view width minus twice the
 * horizontal padding, and it is centred vertically. The four bands outside the square are filled
 * with a dark translucent colour, and the square is outlined with a stroke. The padding must match
 * the value given to ClipZoomImageView so that both views describe the same square.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪框：中间一个正方形（左右各留mHorizontalPadding），框外蒙一层半透明黑色，框线为白色。
 * 正方形的位置与ClipZoomImageView.clip()裁出的区域相同。
 */
public class ClipImageBorderView extends View {

	private int mHorizontalPadding;	// 框离左右两边的距离
	private int mVerticalPadding;	// 框离上下两边的距离
	private int mWidth;				// 框的边长
	private int mBorderColor = Color.WHITE;
	private int mBorderWidth = 1;	// dp
	private Paint mPaint;

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Converts 1 dp to pixels, truncated, e.g. 3 px at density 3.0.
		mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBorderWidth,
				getResources().getDisplayMetrics());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: width 720 and padding 40 give side 640; height 1000 then gives a vertical
		// padding of 180.
		mWidth = getWidth() - 2 * mHorizontalPadding;
		mVerticalPadding = (getHeight() - mWidth) / 2;

		// 框外的阴影：左、右、上、下
		mPaint.setColor(Color.parseColor("#aa000000"));
		mPaint.setStyle(Paint.Style.FILL);
		// The left and right bands span the full height, while the top and bottom bands only span
		// between them, so no area is darkened twice.
		canvas.drawRect(0, 0, mHorizontalPadding, getHeight(), mPaint);
		canvas.drawRect(getWidth() - mHorizontalPadding, 0, getWidth(), getHeight(), mPaint);
		canvas.drawRect(mHorizontalPadding, 0, getWidth() - mHorizontalPadding, mVerticalPadding, mPaint);
		canvas.drawRect(mHorizontalPadding, getHeight() - mVerticalPadding, getWidth() - mHorizontalPadding,
				getHeight(), mPaint);

		// 框线
		mPaint.setColor(mBorderColor);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(mHorizontalPadding, mVerticalPadding, getWidth() - mHorizontalPadding,
				getHeight() - mVerticalPadding, mPaint);
	}

	/**
	 * This does not invalidate the view; the new padding shows on the next draw.
	 */
	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}
}
