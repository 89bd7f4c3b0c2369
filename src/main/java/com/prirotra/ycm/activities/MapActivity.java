/*
 * Shows a Baidu map in one of three modes chosen by selectMode: TieTiao hot spots (mode 0, the
 * default), WzPoints hot spots (mode 2), or a keyword search for nearby points of interest (mode
 * 1, the station mode). Each mode's search runs around the shared LatLng current, which changes on
 * a location fix, on a finished map move, and after each hot-spot reply; each change reruns the
 * active mode's search through onNewLocation and getData. Hot-spot replies are drawn as up to
 * MAX_DISPLAY_COUNT markers whose zIndex is their index in the sorted result list, and marker
 * clicks use that zIndex to pick the entry for the info panel and to swap icons in updateMarkers.
 * In station mode, PoiResultOverlay draws the results, and the panel's navigation button plans a
 * route with BNRoutePlaner; a successful plan opens BNavigatorActivity. mSpotsSearch and
 * mSkipNextStatusChange keep late replies and self-made map moves from drawing over or reloading
 * the current mode.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.TieTiao;
import com.prirotra.ycm.common.webapi.WzPoints;
import com.prirotra.ycm.pursue.utils.DataUtils;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapActivity extends Activity {
    private NavigationBarView navigationBarView;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private String TAG = "MapActivity";
    private RoutePlanModel mRoutePlanModel = null;
    private BaiduNaviManager bnavi = null;
    private boolean mIsEngineInitSuccess = false;
    private PoiSearch mPoiSearch = null;
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Center for every search; it holds this starting coordinate until a location fix, a finished
     * map move or a hot-spot reply replaces it.
     */
    private LatLng current = new LatLng(38.851985, 121.503065);
    private TextView strip_text;
    private TextView illegal_text;
    private TextView station_text;
    /**
     * Also picks the icon pair in updateMarkers and lets poiListener drop station results that
     * arrive after the user changed tabs.
     */
    private int selectMode = 0; //0: strip 1:station 2:illegal
    private LinearLayout station_dec_layout;
    private TextView station_dec_name;
    private TextView station_dec_addr;
    private LinearLayout station_dec_navigation;
    private LinearLayout strip_dec_layout;
    private TextView strip_dec_name;
    private TextView strip_dec_count;
    private TextView map_strip_count;
    /**
     * Sorted WzPoints reply; marker zIndex i maps back to entry i here.
     */
    private List<WzPoints.WzPointsItem> wzPointsList;
    /**
     * Sorted TieTiao reply, indexed by marker zIndex like wzPointsList.
     */
    private List<TieTiao.TieTiaoInfo> tieTiaoListFromWebApi;
    /** The latest hot-spot search (none for stations); a reply of an earlier one is dropped. */
    private Object mSpotsSearch;
    /**
     * Markers whose icons updateMarkers swaps. Hot-spot searches clear and refill it as they draw;
     * in station mode it is cleared in getOverlayOptions and then grows only as markers are
     * clicked.
     */
    private List<Marker> selectMarkers = new ArrayList<Marker>();
    /**
     * Screen point of the map's target; projecting it back gives the map center as a LatLng.
     */
    private Point mCenterPoint;
    /** Set before a station result moves the map, so that move does not start another search. */
    private boolean mSkipNextStatusChange = false;
    /**
     * The first pair is used in modes 0 and 2, the blue pair in station mode, selected or normal
     * by updateMarkers.
     */
    private BitmapDescriptor bitmap_select;
    private BitmapDescriptor bitmap_normal;
    private BitmapDescriptor bitmap_blue_select;
    private BitmapDescriptor bitmap_blue_normal;
    /**
     * Raw last fix, null until the first callback; startCalcRoute reads its city and address for
     * the start node.
     */
    private BDLocation currentLocation = null;
    /**
     * Cap on drawn hot spots: a reply of 20 entries draws markers with zIndex 0 to 14, a reply of
     * 8 draws all 8.
     */
    private static final int MAX_DISPLAY_COUNT = 15;
    private final boolean isDebug = false;
    /**
     * Sets up the SDK and navigation engine, binds the views, then builds the map state; findView
     * must come before initMap because initMap reads mMapView and mBaiduMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, since the inflated layout holds a MapView that needs the
        // initialized SDK.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);
        bnavi = BaiduNaviManager.getInstance();
        // If the engine is already ready the flag is set now; otherwise initEngine is called with
        // the external storage root (or null) and mNaviEngineInitListener sets the flag later. The
        // navigation button does nothing until the flag is true.
        boolean isenable = bnavi.checkEngineStatus(MapActivity.this);
        if (isenable) {
            mIsEngineInitSuccess = true;
        } else {
            bnavi.initEngine(MapActivity.this, getSdcardDir(),
                    mNaviEngineInitListener, null);
        }
        findView();

        initMap();
    }

    /**
     * Loads marker icons, hides the built-in zoom controls, installs map listeners, starts
     * location updates and the POI search client, then runs the default mode's first search.
     */
    private void initMap() {
        bitmap_select = BitmapDescriptorFactory
                .fromResource(R.drawable.map_point_selected);
        bitmap_normal = BitmapDescriptorFactory.fromResource(R.drawable.map_point);

        bitmap_blue_select = BitmapDescriptorFactory
                .fromResource(R.drawable.map_point_blue_selected);
        bitmap_blue_normal = BitmapDescriptorFactory.fromResource(R.drawable.map_point_blue);

        // Finds the first ZoomControls child of the MapView; if none exists, nothing is hidden.
        int childCount = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        if (zoom != null)
            zoom.setVisibility(View.GONE);
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        mBaiduMap
                .setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                    public void onMapStatusChangeStart(MapStatus status) {

                    }

                    // Reloads the current mode only when the new center's latitude or longitude
                    // differs from the stored one, in either direction, by more than 0.000001
                    // degree. current is updated first so the search uses the new center.
                    public void onMapStatusChangeFinish(MapStatus status) {
                        // Even when skipped, the new target becomes current, so a later pan is
                        // compared against where the station results left the map.
                        if (mSkipNextStatusChange) {
                            mSkipNextStatusChange = false;
                            current = status.target;
                            return;
                        }
                        if ((Math.abs(status.target.latitude - current.latitude) > 0.000001)
                                || (Math.abs(status.target.longitude - current.longitude) > 0.000001)) {
                            current = status.target;
                            onNewLocation();
                        }
                    }

                    public void onMapStatusChange(MapStatus status) {
                    }
                });
        // A tap on empty map closes whichever info panel is open and resets marker icons.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                if (station_dec_layout.getVisibility() == View.VISIBLE) {
                    station_dec_layout.setVisibility(View.INVISIBLE);
                    // -1 matches no marker, since every zIndex set here is 0 or more, so all icons
                    // go back to normal.
                    updateMarkers(-1);
                }
                if (strip_dec_layout.getVisibility() == View.VISIBLE) {
                    strip_dec_layout.setVisibility(View.INVISIBLE);
                    updateMarkers(-1);
                }
            }

        });
        // The listener is registered before start so the first fix is not missed; options ask for
        // GPS, gcj02 coordinates, a 10000 ms scan span, an address and the device direction.
        mLocationClient = new LocationClient(this.getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        mLocationClient.requestLocation();
        // The result listener is set before any station search can be issued.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        //默认为贴条地图
        searchStrip();
    }

    /**
     * Binds the views and the tab listeners, and applies the mode 0 tab styling once.
     */
    private void findView() {
        navigationBarView = (NavigationBarView) findViewById(R.id.map_NavigationBarView);
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        strip_text = (TextView) findViewById(R.id.map_strip_text);
        illegal_text = (TextView) findViewById(R.id.map_illegal_text);
        station_text = (TextView) findViewById(R.id.map_station_text);
        station_dec_layout = (LinearLayout) findViewById(R.id.map_station_dec_layout);
        // setClickable makes each panel consume its own touches.
        station_dec_layout.setClickable(true);
        station_dec_navigation = (LinearLayout) findViewById(R.id.map_dec_navigation);
        station_dec_name = (TextView) findViewById(R.id.map_station_dec_name);
        station_dec_addr = (TextView) findViewById(R.id.map_station_dec_addr);
        strip_dec_layout = (LinearLayout) findViewById(R.id.map_strip_dec_layout);
        strip_dec_layout.setClickable(true);
        strip_dec_name = (TextView) findViewById(R.id.map_strip_dec_name);
        map_strip_count = (TextView) findViewById(R.id.map_strip_count);
        strip_dec_count = (TextView) findViewById(R.id.map_strip_dec_count);
        updateBackgroud();

        strip_text.setOnClickListener(btnOnClickListener);
        illegal_text.setOnClickListener(btnOnClickListener);
        station_text.setOnClickListener(btnOnClickListener);
        navigationBarView.getLeftBtn().setOnClickListener(btnOnClickListener);
    }




    /**
     * Returns the external storage root when it is mounted, otherwise null; the result is passed
     * to initEngine.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Creates the navigation map view at level 14 and moves it to current, with x from longitude
     * and y from latitude scaled by 100000 and truncated: longitude 121.503065 gives 12150306.
     */
    private void initMapView() {
        BaiduNaviManager.getInstance().createNMapView(this.getApplicationContext());
        BNMapController.getInstance().setLevel(14.0F);
        BNMapController.getInstance().setLayerMode(0);
        updateCompassPosition();
        BNMapController.getInstance().locateWithAnimation((int)(current.longitude * 100000), (int)(current.latitude * 100000));
    }

    /**
     * Places the compass 30 dp from the right edge and 126 dp from the top of the screen width in
     * pixels.
     */
    private void updateCompassPosition() {
        int screenw = this.getResources().getDisplayMetrics().widthPixels;
        BNMapController.getInstance().resetCompassPosition(screenw - ScreenUtil.dip2px(this, 30), ScreenUtil.dip2px(this, 126), -1);
    }

    /**
     * Builds a two-node route from current to the chosen POI and asks BNRoutePlaner to plan it;
     * the outcome arrives through mRouteResultObserver.
     */
    private void startCalcRoute(PoiInfo poiinfo) {
        int sX = 0, sY = 0, eX = 0, eY = 0;
        // Coordinates are scaled by 1e5 and truncated, so latitude 38.851985 gives 3885198. If an
        // exception is thrown, the values not yet assigned stay 0.
        try {
            sX = (int) (current.latitude * 1e5);
            sY = (int) (current.longitude * 1e5);
            eX = (int) (poiinfo.location.latitude * 1e5);
            eY = (int) (poiinfo.location.longitude * 1e5);
            Log.d(TAG, "maplog:sX = " + sX + " sY = " + sY + " eX = " + eX + " eY = " + eY);

        } catch (Exception e) {
            e.printStackTrace();

        }
        // City and address come from the last fix and are null when no fix has arrived.
        RoutePlanNode startNode = new RoutePlanNode(sX, sY,
                4, currentLocation == null ? null : currentLocation.getCity(),
                currentLocation == null ? null : currentLocation.getAddrStr());
        RoutePlanNode endNode = new RoutePlanNode(eX, eY,
                4, poiinfo.name, poiinfo.address);
        ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>(2);
        nodeList.add(startNode);
        nodeList.add(endNode);
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(MapActivity.this, null));
        BNRoutePlaner.getInstance().setCalcMode(2);
        BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);
        // A false return shows a toast at once; a true return means success or failure will be
        // reported through the observer.
        boolean ret = BNRoutePlaner.getInstance().setPointsToCalcRoute(nodeList, 1);
        if (!ret) {
            Utils.ShowToast(MapActivity.this, "规划失败", Toast.LENGTH_SHORT);
        }
    }
    /**
     * Only a successful plan acts, by fetching the RoutePlanModel and starting guidance; the other
     * callbacks are empty.
     */
    private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {
        @Override
        public void onRoutePlanYawingSuccess() {

        }

        @Override
        public void onRoutePlanYawingFail() {

        }

        @Override
        public void onRoutePlanSuccess() {
            // The layer mode is switched before the model is read and navigation starts.
            BNMapController.getInstance().setLayerMode(5);
            mRoutePlanModel =  (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                    "RoutePlanModel");
            startNavi(true);
        }

        @Override
        public void onRoutePlanFail() {

        }

        @Override
        public void onRoutePlanCanceled() {

        }

        @Override
        public void onRoutePlanStart() {

        }
    };
    /**
     * Without a planned model it only shows a toast; otherwise it packs the start and end nodes,
     * their names and the calc mode into a bundle for BNavigatorActivity.
     */
    private void startNavi(boolean isReal) {
        if (null == mRoutePlanModel) {
            Utils.ShowToast(MapActivity.this, "请先算路！", Toast.LENGTH_LONG);
            return;
        }
        RoutePlanNode startNode = mRoutePlanModel.getStartNode();
        RoutePlanNode endNode = mRoutePlanModel.getEndNode();
        // If either node is missing, nothing is started and no message is shown.
        if (startNode != null && endNode != null) {
            int mCalcModel = BNRoutePlaner.getInstance().getCalcMode();
            Bundle bundle = new Bundle();
            bundle.putInt("routeguide_view_mode", 0);
            bundle.putInt("calroute_done", 0);
            bundle.putInt("start_x", startNode.getLongitudeE6());
            bundle.putInt("start_y", startNode.getLatitudeE6());
            bundle.putInt("end_x", endNode.getLongitudeE6());
            bundle.putInt("end_y", endNode.getLatitudeE6());
            bundle.putString("start_name",
                    mRoutePlanModel.getStartName(MapActivity.this, false));
            bundle.putString("end_name",
                    mRoutePlanModel.getEndName(MapActivity.this, false));
            bundle.putInt("calcroute_mode", mCalcModel);
            // The only call here passes true, which puts locate_mode 1 in the bundle.
            if (!isReal) {
                bundle.putInt("locate_mode", 2);
            } else {
                bundle.putInt("locate_mode", 1);
            }

            Intent intent = new Intent(MapActivity.this, BNavigatorActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // 初始化引擎
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

        // A failed init only logs, so mIsEngineInitSuccess stays false and the navigation button
        // stays inert.
        @Override
        public void engineInitFail() {
            Log.d(TAG, "maplog:engineInitFail");
        }

        @Override
        public void engineInitStart() {

            Log.d(TAG, "maplog:engineInitStart");
        }

        // Sets the flag that showInfoWindow's navigation button checks.
        @Override
        public void engineInitSuccess() {

            Log.d(TAG, "maplog:engineInitSuccess");
            mIsEngineInitSuccess = true;
        }
    };

    /**
     * Switching to another tab sets selectMode, restyles the tabs and runs that mode's search;
     * tapping the tab already selected does nothing.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.map_strip_text:
                {
                    if (selectMode != 0) {
                        selectMode = 0;
                        updateBackgroud();
                        searchStrip();
                    }
                    break;
                }
                case R.id.map_illegal_text:
                {
                    if (selectMode != 2) {
                        selectMode = 2;
                        updateBackgroud();
                        searchIllegal();
                    }
                    break;
                }
                case R.id.map_station_text:
                {
                    if (selectMode != 1){
                        selectMode = 1;
                        updateBackgroud();
                        searchStation();
                    }
                    break;
                }
                case R.id.left_layout:
                {
                    finish();
                    break;
                }
            }

        }

    };
    /**
     * Mode 0 highlights the strip tab, mode 1 the station tab and any other value the illegal tab:
     * white, bold text for the selected one, medium gray for the rest.
     */
    private void updateBackgroud() {
        Paint strip_paint = strip_text.getPaint();
        Paint illegal_paint = illegal_text.getPaint();
        Paint station_paint = station_text.getPaint();
        if (selectMode == 0) {
            strip_text.setSelected(true);
            illegal_text.setSelected(false);
            station_text.setSelected(false);
            strip_paint.setFakeBoldText(true);
            illegal_paint.setFakeBoldText(false);
            station_paint.setFakeBoldText(false);
            strip_text.setTextColor(this.getResources().getColor(R.color.white));
            illegal_text.setTextColor(this.getResources().getColor(R.color.gray_text_medium));
            station_text.setTextColor(this.getResources().getColor(R.color.gray_text_medium));
        } else if (selectMode == 1) {
            strip_text.setSelected(false);
            illegal_text.setSelected(false);
            station_text.setSelected(true);
            strip_paint.setFakeBoldText(false);
            illegal_paint.setFakeBoldText(false);
            station_paint.setFakeBoldText(true);
            strip_text.setTextColor(this.getResources().getColor(R.color.gray_text_medium));
            illegal_text.setTextColor(this.getResources().getColor(R.color.gray_text_medium));
            station_text.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            strip_text.setSelected(false);
            illegal_text.setSelected(true);
            station_text.setSelected(false);
            strip_paint.setFakeBoldText(false);
            illegal_paint.setFakeBoldText(true);
            station_paint.setFakeBoldText(false);
            strip_text.setTextColor(this.getResources().getColor(R.color.gray_text_medium));
            illegal_text.setTextColor(this.getResources().getColor(R.color.white));
            station_text.setTextColor(this.getResources().getColor(R.color.gray_text_medium));
        }
    }

    /**
     * Clears the map, both panels and selectMarkers, then requests WzPoints around current with
     * 2000 as the third argument; the reply draws markers and re-centers.
     */
    private void searchIllegal() {
        mBaiduMap.clear();
        station_dec_layout.setVisibility(View.INVISIBLE);
        strip_dec_layout.setVisibility(View.INVISIBLE);
        selectMarkers.clear();
        double lon = current.longitude;
        double lat = current.latitude;
        // Stored in mSpotsSearch so a reply for an older request, or one arriving after a station
        // search, is dropped.
        final WzPoints wzpoints = new WzPoints(lat, lon, 2000);
        mSpotsSearch = wzpoints;
        wzpoints.asyncRequest(this, new IRestApiListener<WzPoints.Response>() {
            public void onSuccess(int statusCode, WzPoints.Response response) {
                if (mSpotsSearch != wzpoints) {
                    return;
                }

                // The sort uses the items' own ordering, so zIndex i is the i-th entry after
                // sorting, not the server order.
                if (response.error_code == 0) {
                    wzPointsList = response.getResult();
                    Collections.sort(wzPointsList);
                    mBaiduMap.setOnMarkerClickListener(onWzPointsMarkerClickListener);
                    // count is min(size, 15).
                    int count = MAX_DISPLAY_COUNT;
                    if (wzPointsList.size() <= MAX_DISPLAY_COUNT) {
                        count = wzPointsList.size();
                    }
                    for (int i = 0; i < count; i++) {
                        Log.d(TAG, "maplog:Lat = " + wzPointsList.get(i).Lat
                                + " Lon = " + wzPointsList.get(i).Lon
                                + ((wzPointsList.get(i).List == null || wzPointsList.get(i).List.isEmpty()) ? ""
                                : " area = " + wzPointsList.get(i).List.get(0).Area
                                + " num = " + wzPointsList.get(i).List.get(0).Num));
                        LatLng latlng = new LatLng(wzPointsList.get(i).Lat, wzPointsList.get(i).Lon);
                        OverlayOptions option = new MarkerOptions().position(Utils.getLatLng(latlng)).icon(bitmap_normal).zIndex(i).draggable(false);
                        Marker marker = (Marker) mBaiduMap.addOverlay(option);
                        selectMarkers.add(marker);
                    }
                } else {
                    Utils.showWebApiMessage(MapActivity.this, response, "获取违章高发地失败！");
                }
                // Runs on both success and an error code. current is set to the projected screen
                // center before animating, so the move that follows matches it and starts no new
                // search unless it differs by more than 0.000001 degree.
                mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
                current = mBaiduMap.getProjection()
                        .fromScreenLocation(mCenterPoint);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(current));

            }

            // Only shows a message: there is no stale check and no re-centering here.
            public void onFailure(int statusCode, Throwable t, WzPoints.Response response) {
                Log.d(TAG, "maplog:onFailure:statusCode = " + statusCode);
                Utils.showWebApiMessage(MapActivity.this, response, "获取违章高发地失败！");
            }
        });
    }
    /**
     * Highlights the tapped marker and, if its zIndex is within wzPointsList, shows that entry;
     * returning false lets the map continue its own handling of the tap.
     */
    private BaiduMap.OnMarkerClickListener onWzPointsMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            updateMarkers(marker.getZIndex());
            int index = marker.getZIndex();
            if (wzPointsList != null && index < wzPointsList.size() && index >= 0 ) {
                showIllegalInfoWindow(wzPointsList.get(marker.getZIndex()));
            }
            return false;
        }
    };
    /**
     * Rows of longitude, latitude, street name and count, all as strings, with longitude first.
     */
    String[][] tietiaolist =
            {{"120.61584996767982","31.328799180990782","人民路","5893"},
           {"120.62972893881947", "31.321010623057745","园林路", "1296"},
           {"120.6179160928333", "31.338167722608183","平河路", "933"},
           {"120.61616437802927", "31.328336512559819","人民路", "456"},
           {"120.60942701339836", "31.321473327845823","桃花桥路", "351"},
           {"120.60242015418223", "31.334235363035255","江月路", "345"},
           {"120.62227292196128", "31.321434769201179","西北街","343"},
           {"120.62972893881947", "31.321010623057745","市区园林路", "326"},
           {"120.61580505191561", "31.320008088140135","桃花坞大街", "261"},
           {"120.63179506397294", "31.327295500194044","百家巷", "175"},
           {"120.62600093039036", "31.329878731732581","西汇路","175"},
           {"120.61113381243818", "31.326215919535716","平四路","157"},
           {"120.63098658021724", "31.321357651864055","坝上巷","151"},
           {"120.62591109886195", "31.329801621379943","齐门路","138"},
           {"120.60978633951201", "31.327758173791832","火车站广场","130"},
           {"120.60511510003458", "31.3311510433414","苏站路","57"}};

    /**
     * Same flow as searchIllegal, but for TieTiao data, whose entries carry Area and Num directly
     * rather than in a nested List.
     */
    private void searchStrip() {
        mBaiduMap.clear();
        station_dec_layout.setVisibility(View.INVISIBLE);
        strip_dec_layout.setVisibility(View.INVISIBLE);
        selectMarkers.clear();
        double lon = current.longitude;
        double lat = current.latitude;
        Log.d(TAG, "maplog:lat = " + lat + " lon = " + lon);
        final TieTiao tieTiao = new TieTiao(lat, lon, 2000);
        mSpotsSearch = tieTiao;
        tieTiao.asyncRequest(this, new IRestApiListener<TieTiao.Response>() {
            public void onSuccess(int statusCode, TieTiao.Response response) {
                if (mSpotsSearch != tieTiao) {
                    return;
                }

                if (response.error_code == 0) {
                    tieTiaoListFromWebApi = response.getResult();
                    Collections.sort(tieTiaoListFromWebApi);
                    mBaiduMap.setOnMarkerClickListener(onTieTiaoMarkerClickListener);
                    // For example 40 results draw 15 markers, 3 results draw 3.
                    int count = Math.min(tieTiaoListFromWebApi.size(), MAX_DISPLAY_COUNT);
                    for (int i = 0; i < count; i++) {
                        Log.d(TAG, "maplog:Lat = " + tieTiaoListFromWebApi.get(i).Lat
                                + " Lon = " + tieTiaoListFromWebApi.get(i).Lon
                                + " area = " + tieTiaoListFromWebApi.get(i).Area
                                + " num = " + tieTiaoListFromWebApi.get(i).Num);
                        LatLng latlng = new LatLng(tieTiaoListFromWebApi.get(i).Lat, tieTiaoListFromWebApi.get(i).Lon);
                        OverlayOptions option = new MarkerOptions().position(Utils.getLatLng(latlng)).icon(bitmap_normal).zIndex(i).draggable(false);
                        Marker marker = (Marker) mBaiduMap.addOverlay(option);
                        selectMarkers.add(marker);
                    }
                } else {
                    Utils.showWebApiMessage(MapActivity.this, response, "获取贴条地图失败！");
                }
                // As in searchIllegal, current is re-projected from the screen center before the
                // animation, whether or not the reply had an error.
                mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
                current = mBaiduMap.getProjection()
                        .fromScreenLocation(mCenterPoint);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(current));

            }

            public void onFailure(int statusCode, Throwable t, TieTiao.Response response) {
                Log.d(TAG, "maplog:onFailure:statusCode = " + statusCode);
                Utils.showWebApiMessage(MapActivity.this, response, "获取贴条地图失败！");
            }
        });
    }

    /**
     * Setting mSpotsSearch to null makes any pending hot-spot reply fail its identity check.
     * selectMarkers is left as it is here; getOverlayOptions clears it when results are drawn.
     */
    private void searchStation() {
        mBaiduMap.clear();
        station_dec_layout.setVisibility(View.INVISIBLE);
        strip_dec_layout.setVisibility(View.INVISIBLE);
        mSpotsSearch = null;

        PoiNearbySearchOption nearbyoption = new PoiNearbySearchOption();
        nearbyoption.location(current);
        nearbyoption.keyword("加油站");
        // The nearby search uses a 5000 radius around current; its reply arrives in
        // poiListener.onGetPoiResult.
        nearbyoption.radius(5000);
        mPoiSearch.searchNearby(nearbyoption);
    }
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        // Reply to searchPoiDetail, which onClick issues only for POIs with hasCaterDetails; it
        // shows a toast with either the name and address or a not-found message.
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            Log.d(TAG, "maplog:onGetPoiDetailResult");
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Utils.ShowToast(MapActivity.this, "抱歉，未查找到结果", Toast.LENGTH_SHORT);
            } else {
                Utils.ShowToast(MapActivity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT);
            }
        }

        // A null result, a result that comes after the user left the station mode, or
        // RESULT_NOT_FOUND returns without drawing and leaves the map as it is. Any other error
        // also ends without drawing.
        @Override
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果

            if (result == null || selectMode != 1
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                mBaiduMap.clear();
                PoiResultOverlay onverlay = new PoiResultOverlay(mBaiduMap);

                // The overlay becomes the marker listener, replacing any hot-spot listener.
                mBaiduMap.setOnMarkerClickListener(onverlay);

                onverlay.setResult(result);
                onverlay.addToMap();
                // Set before zoomToSpan so the map move it causes is skipped. If that call causes
                // no status change, the flag stays set and the next user move is consumed instead.
                mSkipNextStatusChange = true;
                onverlay.zoomToSpan();

            }
        }
    };

    /**
     * Draws one blue marker per POI in the result, with zIndex equal to its index and no
     * MAX_DISPLAY_COUNT cap, and handles taps on them.
     */
    private class PoiResultOverlay extends OverlayManager {
        private PoiResult result;
        public void setResult(PoiResult result) {
            this.result = result;
        }

        public PoiResultOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        /**
         * Adds the tapped marker to selectMarkers the first time so updateMarkers can reset it
         * later; after taps on markers 2 and 5, tapping 5 again selects 5 and returns 2 to normal.
         */
        @Override
        public boolean onMarkerClick(Marker arg0) {
            Log.d(TAG, "maplog:onMarkerClick arg0 = " + arg0);
            if (!selectMarkers.contains(arg0)) {
                selectMarkers.add(arg0);
            }
            onClick(arg0.getZIndex());
            return false;

        }


        /**
         * Highlights the marker, optionally asks for POI details, and opens the station panel for
         * the POI at that index.
         */
        public boolean onClick(int index) {
            Log.d(TAG, "maplog:onClick index = " + index);
            updateMarkers(index);
            PoiInfo poi = result.getAllPoi().get(index);
            if (poi.hasCaterDetails) {
                mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                        .poiUid(poi.uid));
            }
            showInfoWindow(poi);
            return true;


        }

        /**
         * Supplies the marker options the overlay adds; a null or empty POI list yields an empty
         * list. It also clears selectMarkers so markers from an earlier result are not touched.
         */
        @Override
        public List<OverlayOptions> getOverlayOptions() {
            selectMarkers.clear();
            List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
            List<PoiInfo> pois = result.getAllPoi();
            if (pois != null && pois.size() > 0) {

                for (int i = 0; i < pois.size(); i++) {
                    OverlayOptions op = new MarkerOptions().zIndex(i).position(pois.get(i).location).icon(bitmap_blue_normal);
                    ops.add(op);
                }
            } else {
                return ops;
            }
            return ops;


        }

    }
    /**
     * Only markers in selectMarkers change: the one whose zIndex equals index gets the selected
     * icon and all others the normal one. For example, index 3 selects marker 3, and -1 resets all
     * of them.
     */
    private void updateMarkers(int index) {
        Log.d(TAG, "selectMarkers.size = " + selectMarkers.size());
        for (Marker item : selectMarkers) {
            if (item.getZIndex() == index) {
                if (selectMode == 0 || selectMode == 2) {
                    item.setIcon(bitmap_select);
                } else {
                    item.setIcon(bitmap_blue_select);
                }
            } else {
                if (selectMode == 0 || selectMode == 2) {
                    item.setIcon(bitmap_normal);
                } else {
                    item.setIcon(bitmap_blue_normal);
                }

            }

        }
    }
    /**
     * Same as onWzPointsMarkerClickListener, but reads tieTiaoListFromWebApi and opens the strip
     * panel.
     */
    private BaiduMap.OnMarkerClickListener onTieTiaoMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            updateMarkers(marker.getZIndex());
            int index = marker.getZIndex();
            if (tieTiaoListFromWebApi != null && index < tieTiaoListFromWebApi.size() && index >= 0) {
                showStripInfoWindow(tieTiaoListFromWebApi.get(marker.getZIndex()));
            }
            return false;
        }
    };

    /**
     * The strip panel is shared with the illegal mode, so the label is rewritten on each show.
     */
    private void showStripInfoWindow(TieTiao.TieTiaoInfo info) {
        map_strip_count.setText("贴条次数");
        strip_dec_name.setText(info.Area);
        strip_dec_count.setText(info.Num + "");
        strip_dec_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the first entry of info.List for area and count; a null info or List leaves the panel
     * hidden.
     */
    private void showIllegalInfoWindow(WzPoints.WzPointsItem info) {
        if (info != null && info.List != null) {
            map_strip_count.setText("违章次数");
            strip_dec_name.setText(info.List.get(0).Area);
            strip_dec_count.setText(info.List.get(0).Num + "");
            strip_dec_layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fills the station panel and rebinds the navigation button, so it always routes to the POI
     * shown last.
     */
    private void showInfoWindow(final PoiInfo poiinfo) {
            station_dec_layout.setVisibility(View.VISIBLE);
            station_dec_name.setText(poiinfo.name);
            station_dec_addr.setText(String.format(getString(R.string.map_addr), poiinfo.address));
            station_dec_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the engine is ready a tap does nothing; after it, the panel closes,
                    // icons reset, the navigation map view is set up and route planning starts.
                    if (mIsEngineInitSuccess) {
                        station_dec_layout.setVisibility(View.INVISIBLE);
                        updateMarkers(-1);
                        initMapView();

                        startCalcRoute(poiinfo);

                    }
                }
            });


    }

    /**
     * Releases the MapView, stops and unregisters location updates and destroys the POI search
     * client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "maplog:onDestroy");
        mMapView.onDestroy();
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        mPoiSearch.destroy();
    }

    /**
     * onResume and onPause forward the lifecycle to the MapView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Reruns the search of the current mode around current; the tab styling is reapplied even
     * though the mode has not changed.
     */
    private void getData() {
        switch(selectMode) {
            case 0:
                //strip
                updateBackgroud();
                searchStrip();
                break;
            case 1:
                //station
                updateBackgroud();
                searchStation();
                break;
            case 2:
                //illegal
                updateBackgroud();
                searchIllegal();
                break;
        }
    }
    /**
     * Shared entry point used by both the location fix and a finished map move.
     */
    private void onNewLocation() {
        getData();
    }
    /**
     * The client is stopped on the first callback, so only one fix is handled per start() despite
     * the 10000 ms scan span. A null location, or a fix of an error type, leaves current unchanged
     * but still sets currentLocation.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping here means later fixes come only after another start.
            mLocationClient.stop();
            currentLocation = location;
            // The fix is accepted only when DataUtils.isPositionFix approves it.
            if (location != null && DataUtils.isPositionFix(location)) {

                StringBuffer sb = new StringBuffer(256);

                sb.append("time : ");

                sb.append(location.getTime());
                sb.append("\nerror code : ");

                sb.append(location.getLocType());
                sb.append("\nlatitude : ");

                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");

                sb.append(location.getLongitude());
                sb.append("\nradius : ");

                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");

                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");

                    sb.append(location.getSatelliteNumber());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");

                    sb.append(location.getAddrStr());
                }
                // The fix is passed through Utils.getLatLng, the same conversion applied to
                // hot-spot marker positions.
                current = new LatLng(location.getLatitude(), location.getLongitude());
                current = Utils.getLatLng(current);
                Log.d(TAG, "maplog:latitude = " + location.getLatitude() + " longitude = " + location.getLongitude());

                // Zooms four levels below the maximum; a maximum of 21 gives level 17.
                float maxzoom = mBaiduMap.getMaxZoomLevel();
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(current, maxzoom - 4.0F);
                mBaiduMap.animateMapStatus(u);
                // current already holds the animation target, so the status change that follows
                // starts no second search unless it ends more than 0.000001 degree away.
                onNewLocation();
            }

        }

    }

}
