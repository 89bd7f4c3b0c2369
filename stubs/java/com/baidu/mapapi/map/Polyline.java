// Stand-in for the Baidu map SDK's Polyline: a line through points.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Draws a straight screen segment between each pair of neighbouring points, and nothing when there
 * are fewer than two points.
 */
public final class Polyline extends Overlay {
	List<LatLng> mPoints;
	int mWidth;
	int mColor;

	Polyline() {
	}

	@Override
	void draw(Canvas canvas, Projection projection, Paint paint) {
		if (mPoints == null || mPoints.size() < 2) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mWidth);
		paint.setColor(mColor);
		Point last = projection.toScreenLocation(mPoints.get(0));
		for (int i = 1; i < mPoints.size(); i++) {
			Point p = projection.toScreenLocation(mPoints.get(i));
			canvas.drawLine(last.x, last.y, p.x, p.y, paint);
			last = p;
		}
	}
}
