// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (Marker, Circle,
// Polyline), with a z-index and visibility, until removed.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
	BaiduMap mMap;
	int mZIndex;
	boolean mVisible = true;

	public int getZIndex() {
		return mZIndex;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
		changed();
	}

	/** Takes the overlay off its map. */
	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
		}
	}

	void changed() {
		if (mMap != null) {
			mMap.overlaysChanged();
		}
	}

	abstract void draw(Canvas canvas, Projection projection, Paint paint);
}
