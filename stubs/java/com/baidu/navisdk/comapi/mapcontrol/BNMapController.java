// Stand-in for the navigation SDK's map controller: level, layer mode, centre and compass of the
// navigation map, screen-to-map conversion, and the observers that hear map gestures.
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comapi.map.NMapView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BNMapController {

	private static BNMapController sInstance;

	private final MapController mMapController = new MapController();

	private final List<BNMapObserver> mObservers = new CopyOnWriteArrayList<BNMapObserver>();

	private NMapView mMapView;

	public static synchronized BNMapController getInstance() {
		if (sInstance == null) {
			sInstance = new BNMapController();
		}
		return sInstance;
	}

	public MapController getMapController() {
		return mMapController;
	}

	public void setMapView(NMapView mapView) {
		mMapView = mapView;
	}

	public NMapView getMapView() {
		return mMapView;
	}

	public void addObserver(BNMapObserver observer) {
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void deleteObserver(BNMapObserver observer) {
		mObservers.remove(observer);
	}

	public void notifyObservers(int type, int event, Object arg) {
		for (BNMapObserver observer : mObservers) {
			observer.update(type, event, arg);
		}
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return mMapController.getGeoPosByScreenPos(x, y);
	}

	public void setLevel(float level) {
		mMapController.setLevel(level);
		refresh();
	}

	public void setLayerMode(int mode) {
		mMapController.setLayerMode(mode);
		refresh();
	}

	/**
	 * Centres the map. Longitude and latitude come in units of 1e-5 degree.
	 */
	public void locateWithAnimation(int longitudeE5, int latitudeE5) {
		mMapController.setCenter(longitudeE5 / 1e5, latitudeE5 / 1e5);
		refresh();
	}

	/**
	 * Puts the compass at the screen position (x, y). The third argument is the compass direction
	 * mode; -1 keeps it.
	 */
	public void resetCompassPosition(int x, int y, int mode) {
		mMapController.setCompassPosition(x, y);
		refresh();
	}

	public void refresh() {
		if (mMapView != null) {
			mMapView.postInvalidate();
		}
	}
}
