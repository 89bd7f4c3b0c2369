// Stand-in for the Baidu map SDK's Circle: a filled circle of a radius in metres around a centre.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
	LatLng mCenter;
	int mRadius;
	int mFillColor;
	Stroke mStroke;

	Circle() {
	}

	public void setCenter(LatLng center) {
		mCenter = center;
		changed();
	}

	@Override
	void draw(Canvas canvas, Projection projection, Paint paint) {
		if (mCenter == null) {
			return;
		}
		Point p = projection.toScreenLocation(mCenter);
		float r = projection.metresToPixels(mRadius);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mFillColor);
		canvas.drawCircle(p.x, p.y, r, paint);
		if (mStroke != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(mStroke.strokeWidth);
			paint.setColor(mStroke.color);
			canvas.drawCircle(p.x, p.y, r, paint);
		}
	}
}
