// Stand-in for the Baidu map SDK's MarkerOptions: builds a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class MarkerOptions extends OverlayOptions {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private ArrayList<BitmapDescriptor> mIcons;
	private int mPeriod = 20;
	private float mAnchorX = 0.5f;
	private float mAnchorY = 1.0f;
	private int mZIndex;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		mIcons = icons;
		return this;
	}

	public MarkerOptions period(int period) {
		mPeriod = period;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	/** Markers here are not dragged, so this is accepted and not kept. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		Marker marker = new Marker();
		marker.mPosition = mPosition;
		// icons() wins over icon() when both are given
		if (mIcons != null) {
			marker.mIcons = mIcons;
		} else {
			marker.mIcon = mIcon;
		}
		marker.mPeriod = mPeriod;
		marker.mAnchorX = mAnchorX;
		marker.mAnchorY = mAnchorY;
		marker.mZIndex = mZIndex;
		return marker;
	}
}
