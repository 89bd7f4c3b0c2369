// Stand-in for the Baidu map SDK's Marker: an icon (or a frame list) at a position, anchored at a
// fraction of the icon's size (0.5, 1 = bottom centre by default). Drawn as a dot when the icon
// can't be decoded. A tap on it goes to BaiduMap's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class Marker extends Overlay {
	static final int DOT_RADIUS = 12;

	LatLng mPosition;
	BitmapDescriptor mIcon;                 // set by icon()/setIcon, else null
	ArrayList<BitmapDescriptor> mIcons;     // set by icons()/setIcons, else null
	int mPeriod;
	float mAnchorX = 0.5f;
	float mAnchorY = 1.0f;

	Marker() {
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		changed();
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
		mIcons = null;
		changed();
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return mIcons;
	}

	public void setIcons(ArrayList<BitmapDescriptor> icons) {
		mIcons = icons;
		mIcon = null;
		changed();
	}

	public int getPeriod() {
		return mPeriod;
	}

	/** Frames between icon changes when the marker has several icons. */
	public void setPeriod(int period) {
		mPeriod = period;
	}

	public void setAnchor(float anchorX, float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
		changed();
	}

	private Bitmap currentBitmap() {
		if (mIcon != null) {
			return mIcon.getBitmap();
		}
		if (mIcons != null && !mIcons.isEmpty()) {
			return mIcons.get(0).getBitmap();
		}
		return null;
	}

	/** Screen rectangle the marker covers, or null without a position. */
	Rect bounds(Projection projection) {
		if (mPosition == null) {
			return null;
		}
		Point p = projection.toScreenLocation(mPosition);
		Bitmap bm = currentBitmap();
		if (bm == null) {
			return new Rect(p.x - DOT_RADIUS, p.y - DOT_RADIUS, p.x + DOT_RADIUS, p.y + DOT_RADIUS);
		}
		int left = p.x - (int) (bm.getWidth() * mAnchorX);
		int top = p.y - (int) (bm.getHeight() * mAnchorY);
		return new Rect(left, top, left + bm.getWidth(), top + bm.getHeight());
	}

	@Override
	void draw(Canvas canvas, Projection projection, Paint paint) {
		Rect r = bounds(projection);
		if (r == null) {
			return;
		}
		Bitmap bm = currentBitmap();
		if (bm != null && !bm.isRecycled()) {
			canvas.drawBitmap(bm, r.left, r.top, null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(r.centerX(), r.centerY(), DOT_RADIUS, paint);
		}
	}
}
