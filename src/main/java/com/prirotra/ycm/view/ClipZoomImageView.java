/*
 * An ImageView that shows the image through one matrix, mScaleMatrix, which gestures change.
 * Pinching scales the image around the focus point within [initScale, SCALE_MAX], one-finger drags
 * translate it, and a double tap toggles between initScale and SCALE_MID. After every change,
 * checkBorder shifts the image back so it does not leave a gap inside the square crop area.
 * onLayout sets the starting scale and centring once, and clip() renders the view and cuts out
 * that square.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片，用于裁剪头像：图片始终盖满中间的正方形裁剪区（左右各留mHorizontalPadding），
 * 两指缩放，单指拖动，双击在初始比例和2倍之间切换。clip()返回裁剪区里的图像。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
		View.OnTouchListener {

	private static final float SCALE_MAX = 4.0f;
	private static final float SCALE_MID = 2.0f;

	/**
	 * Set once in onLayout so the shorter image side exactly fills the crop square.
	 */
	private float initScale = 1.0f;		// 刚好盖满裁剪区的比例，也是最小比例
	/**
	 * Becomes false after the first layout that has a drawable and a non-zero size, so later
	 * layouts keep the user's zoom and position.
	 */
	private boolean once = true;

	private final float[] matrixValues = new float[9];
	private final Matrix mScaleMatrix = new Matrix();
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	private float mLastX;
	private float mLastY;
	private int lastPointerCount;

	private int mHorizontalPadding;
	private int mVerticalPadding;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				// Below 2x a double tap zooms to 2x at the tap point; at 2x or above it returns to
				// the starting scale.
				if (getScale() < SCALE_MID) {
					zoomTo(SCALE_MID, x, y);
				} else {
					zoomTo(initScale, x, y);
				}
				return true;
			}
		});
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}

	/**
	 * Reads only the X scale; every scale applied here is uniform, so it equals the Y scale.
	 */
	public final float getScale() {
		mScaleMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	// 以(x, y)为中心缩放到scale
	private void zoomTo(float scale, float x, float y) {
		// The ratio to the target, e.g. from scale 3 to 2 the delta is 0.667.
		float delta = scale / getScale();
		mScaleMatrix.postScale(delta, delta, x, y);
		checkBorder();
		setImageMatrix(mScaleMatrix);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		// A pinch runs only if it moves toward room still left, e.g. growing below SCALE_MAX or
		// shrinking above initScale.
		if ((scale < SCALE_MAX && scaleFactor > 1.0f) || (scale > initScale && scaleFactor < 1.0f)) {
			// 不超出[initScale, SCALE_MAX]
			if (scaleFactor * scale < initScale) {
				scaleFactor = initScale / scale;
			}
			// Example: at scale 3.5 a factor of 1.5 would give 5.25, so the factor becomes 4 /
			// 3.5, about 1.143, landing exactly on 4.
			if (scaleFactor * scale > SCALE_MAX) {
				scaleFactor = SCALE_MAX / scale;
			}
			mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			checkBorder();
			setImageMatrix(mScaleMatrix);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the gesture detector consumes the event (a double tap), that event is not used for
		// scaling or dragging.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		mScaleGestureDetector.onTouchEvent(event);

		// 多指时取各点的中心
		float x = 0, y = 0;
		final int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;

		// When a finger is added or lifted, the centre point jumps; resetting the last point here
		// stops that jump from turning into a drag.
		if (pointerCount != lastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		lastPointerCount = pointerCount;

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			if (getDrawable() != null) {
				mScaleMatrix.postTranslate(dx, dy);
				checkBorder();
				setImageMatrix(mScaleMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the count makes the next finger-down reset the last point as well.
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	// 图片当前所占的矩形
	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			// Maps the drawable's intrinsic bounds through the matrix; with no drawable the result
			// is an empty rectangle at 0.
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 不让裁剪区露出图片以外的空白
	 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;
		int width = getWidth();
		int height = getHeight();

		// Edges are pulled in only when the image covers the crop width; the 0.01 allows for float
		// rounding. Example: left 50 with padding 40 gives deltaX -10.
		if (rect.width() + 0.01 >= width - 2 * mHorizontalPadding) {
			if (rect.left > mHorizontalPadding) {
				deltaX = -rect.left + mHorizontalPadding;
			}
			if (rect.right < width - mHorizontalPadding) {
				deltaX = width - mHorizontalPadding - rect.right;
			}
		}
		if (rect.height() + 0.01 >= height - 2 * mVerticalPadding) {
			if (rect.top > mVerticalPadding) {
				deltaY = -rect.top + mVerticalPadding;
			}
			if (rect.bottom < height - mVerticalPadding) {
				deltaY = height - mVerticalPadding - rect.bottom;
			}
		}
		mScaleMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 第一次布局时：把图片缩放到刚好盖满裁剪区并居中
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if (!once || d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		once = false;
		int width = getWidth();
		int height = getHeight();
		int clipSize = width - 2 * mHorizontalPadding;
		// The vertical padding is set only here, so checkBorder uses 0 until the first layout with
		// a drawable.
		mVerticalPadding = (height - clipSize) / 2;

		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		float scale = 1.0f;
		if (dw > 0 && dh > 0) {
			// Example: a 400x300 image and a 640 square give max(1.6, 2.133) = 2.133, so the 300
			// side fills the square and the width overflows.
			scale = Math.max(clipSize * 1.0f / dw, clipSize * 1.0f / dh);
		}
		initScale = scale;
		mScaleMatrix.reset();
		// The image is centred in the view first, then scaled around the view centre, so it stays
		// centred.
		mScaleMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
		mScaleMatrix.postScale(scale, scale, width / 2f, height / 2f);
		setImageMatrix(mScaleMatrix);
	}

	/**
	 * 剪切图片，返回剪切后的bitmap对象
	 */
	public Bitmap clip() {
		// The whole view is drawn into a bitmap of its own size, and the square is cut from that
		// bitmap with the same geometry as ClipImageBorderView.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		int clipSize = getWidth() - 2 * mHorizontalPadding;
		int top = (getHeight() - clipSize) / 2;
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, top, clipSize, clipSize);
	}
}
