// Stand-in for the Baidu map SDK's BaiduMap: the map of a MapView. Keeps its overlays and its
// status (centre, zoom 3..21; Beijing at zoom 12 until set), draws them through a linear
// Projection, reports status changes to its OnMapStatusChangeListener (start, change, finish on
// every setMapStatus/animateMapStatus and drag), and sends taps to the marker or map listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private static final float MAX_ZOOM = 21f;
	private static final float MIN_ZOOM = 3f;
	private static final int BACKGROUND = 0xFFF2EFE9;

	private final MapView mView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final UiSettings mUiSettings = new UiSettings();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LatLng mTarget = new LatLng(39.915, 116.404);
	private float mZoom = 12f;
	private OnMapStatusChangeListener mStatusListener;
	private OnMapClickListener mClickListener;
	private OnMarkerClickListener mMarkerListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		overlaysChanged();
		return overlay;
	}

	/** Removes every overlay. */
	public void clear() {
		for (Overlay overlay : mOverlays) {
			overlay.mMap = null;
		}
		mOverlays.clear();
		overlaysChanged();
	}

	void removeOverlay(Overlay overlay) {
		if (mOverlays.remove(overlay)) {
			overlay.mMap = null;
			overlaysChanged();
		}
	}

	void overlaysChanged() {
		mView.invalidate();
	}

	public MapStatus getMapStatus() {
		return new MapStatus(mTarget, mZoom, new Point(mView.getWidth() / 2, mView.getHeight() / 2));
	}

	public void setMapStatus(MapStatusUpdate update) {
		applyUpdate(update);
	}

	/** Moves at once (no frames in between), reporting start, change and finish. */
	public void animateMapStatus(MapStatusUpdate update) {
		applyUpdate(update);
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public Projection getProjection() {
		return projection(mView.getWidth(), mView.getHeight());
	}

	private Projection projection(int width, int height) {
		return new Projection(mTarget, mZoom, width, height);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerListener = listener;
	}

	/** Draws the map into a bitmap of the view's size and hands it over on the main looper. */
	public void snapshot(final SnapshotReadyCallback callback) {
		int width = mView.getWidth() > 0 ? mView.getWidth() : 720;
		int height = mView.getHeight() > 0 ? mView.getHeight() : 540;
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap), width, height);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	private void applyUpdate(MapStatusUpdate update) {
		LatLng target = mTarget;
		float zoom = mZoom;
		if (update.bounds != null) {
			target = update.bounds.getCenter();
			zoom = fitZoom(update.bounds, target);
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		moveTo(target, zoom, true);
	}

	/** The largest zoom showing the bounds in the view; the current zoom if that can't be told. */
	private float fitZoom(LatLngBounds bounds, LatLng center) {
		double heightMetres = (bounds.northeast.latitude - bounds.southwest.latitude) * Projection.METRES_PER_DEGREE;
		double widthMetres = (bounds.northeast.longitude - bounds.southwest.longitude)
				* Projection.METRES_PER_DEGREE * Math.cos(Math.toRadians(center.latitude));
		if (mView.getWidth() <= 0 || mView.getHeight() <= 0 || (heightMetres <= 0 && widthMetres <= 0)) {
			return mZoom;
		}
		double metresPerPixel = Math.max(heightMetres / mView.getHeight(), widthMetres / mView.getWidth());
		return (float) Math.floor(18 - Math.log(metresPerPixel) / Math.log(2));
	}

	private void moveTo(LatLng target, float zoom, boolean whole) {
		mTarget = target;
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mView.invalidate();
		if (mStatusListener != null) {
			MapStatus status = getMapStatus();
			if (whole) {
				mStatusListener.onMapStatusChangeStart(status);
			}
			mStatusListener.onMapStatusChange(status);
			if (whole) {
				mStatusListener.onMapStatusChangeFinish(status);
			}
		}
	}

	// ---- called by MapView's touch handling ----

	void dragStarted() {
		if (mStatusListener != null) {
			mStatusListener.onMapStatusChangeStart(getMapStatus());
		}
	}

	/** Moves the map so the content follows the finger by (dx, dy) pixels. */
	void dragBy(float dx, float dy) {
		Point center = getMapStatus().targetScreen;
		LatLng target = getProjection().fromScreenLocation(
				new Point(Math.round(center.x - dx), Math.round(center.y - dy)));
		moveTo(target, mZoom, false);
	}

	void dragFinished() {
		if (mStatusListener != null) {
			mStatusListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	void zoomBy(float delta) {
		moveTo(mTarget, mZoom + delta, true);
	}

	/** A tap at (x, y): the topmost visible marker there gets it, else the map click listener. */
	void tap(int x, int y) {
		Projection projection = getProjection();
		List<Overlay> sorted = sortedOverlays();
		for (int i = sorted.size() - 1; i >= 0; i--) {
			Overlay overlay = sorted.get(i);
			if (overlay instanceof Marker && overlay.mVisible) {
				Rect r = ((Marker) overlay).bounds(projection);
				if (r != null && r.contains(x, y)) {
					if (mMarkerListener != null) {
						mMarkerListener.onMarkerClick((Marker) overlay);
					}
					return;
				}
			}
		}
		if (mClickListener != null) {
			mClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	/** Overlays by z-index, in the order added within one z-index. */
	private List<Overlay> sortedOverlays() {
		List<Overlay> sorted = new ArrayList<Overlay>(mOverlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.mZIndex < b.mZIndex ? -1 : (a.mZIndex == b.mZIndex ? 0 : 1);
			}
		});
		return sorted;
	}

	void draw(Canvas canvas, int width, int height) {
		canvas.drawColor(BACKGROUND);
		Projection projection = projection(width, height);
		for (Overlay overlay : sortedOverlays()) {
			if (overlay.mVisible) {
				overlay.draw(canvas, projection, mPaint);
			}
		}
	}
}
