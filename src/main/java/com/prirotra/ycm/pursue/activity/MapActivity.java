/*
 * Shows a live chase-the-key game on a Baidu map: the player's own marker, the key holder's marker
 * with a grab-radius circle, other players' markers and the activity's rectangular boundary.
 * Location pushes arrive as local broadcasts, which MyBroadcastReceiver turns into MyHandler
 * messages, so every overlay change runs through the handler's on*LocationUpdate methods. Those
 * methods share mLatLngMe, which the Baidu location listener keeps current, and the marker fields,
 * which are created on first use and then moved in place. Pressing the grab button posts a
 * request; on success the handler counts down the invincible period one second at a time.
 */
package com.prirotra.ycm.pursue.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prirotra.ycm.pursue.BaseActivity;
import com.prirotra.ycm.pursue.PursueMarketApplication;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.entity.User;
import com.prirotra.ycm.pursue.model.ActivityInfoItemModel;
import com.prirotra.ycm.pursue.model.BaseModel;
import com.prirotra.ycm.pursue.model.KeyLocationModel;
import com.prirotra.ycm.pursue.model.Location;
import com.prirotra.ycm.pursue.model.MergedLocationModel;
import com.prirotra.ycm.pursue.model.WholeLocationItemModel;
import com.prirotra.ycm.pursue.model.WholeLocationModel;
import com.prirotra.ycm.pursue.toolbox.RecycledPlayerPool;
import com.prirotra.ycm.pursue.utils.Constants;
import com.prirotra.ycm.pursue.utils.NetworkUtils;
import com.prirotra.ycm.pursue.utils.Slog;
import com.prirotra.ycm.pursue.volley.GsonRequest;
import com.prirotra.ycm.pursue.widget.CustomMessageDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseActivity {
	/**
	 * Stacking order of overlays: the boundary line and the key circle sit lowest, then other
	 * players, then the key holder, and the player's own markers sit on top.
	 */
	private static final int Z_INDEX_BACKGROUND = 1;
	private static final int Z_INDEX_OTHERS = 7;
	private static final int Z_INDEX_KEY = 8;
	private static final int Z_INDEX_ME = Z_INDEX_KEY + 1;

	private static final String TAG = "MapActivity";
	private static final float TIP_ANCHOR_Y = 1;

	private static final String COLON = ":";
	/**
	 * MSG_GESTURE_OVER is rescheduled on every map movement, so mInGesture only clears
	 * DELAY_GESTURE_OVER ms after the last movement or when the map reports the change finished.
	 */
	private static final int MSG_GESTURE_OVER = 2000;
	private static final int MSG_COUNT_DWON = 2001;
	private static final int DELAY_GESTURE_OVER = 1000;

	/**
	 * Frame period passed to the animated marker icon lists; a period of 0 is set when a marker
	 * goes back to a single static icon.
	 */
	private static final int PERIOD_REFRESH_BG = 10;

	/**
	 * Lets the very first location push draw the overlays even if the map is hidden or being
	 * dragged; each update handler clears it after drawing.
	 */
	private boolean mFirstInit = true;

	/**
	 * Message codes for MyHandler; the first three carry the received model in msg.obj.
	 */
	private static final int MSG_WHOLE_LOCATION_UPDATE = 1001;
	private static final int MSG_KEY_LOCATION_UPDATE = 1002;
	private static final int MSG_MERGED_LOCATION_UPDATE = 1003;
	private static final int MSG_GAME_OVER = 1004;
	private static final int MSG_OFF_LINE = 1005;
	private static final int MSG_PERFORM_LOCATION_UPDATE = 1006;

	private ActivityInfoItemModel mInfo;
	private MyBroadcastReceiver mReceiver;

	private BaiduMap mBaiduMap;

	/**
	 * Own position, seeded from the launch intent and then replaced on every location callback;
	 * the server updates draw the player here rather than at any position they carry.
	 */
	private LatLng mLatLngMe;

	private MapView mMapView;

	private Marker mMarkerMeBg;
	private Marker mMarkerKeyBg;

	private Marker mMarkerMeTip;

	private Marker mMarkerKeyTip;

	/**
	 * One circle is reused in both states: it follows the player while they hold the key and
	 * follows the key otherwise, always with the snatch radius.
	 */
	private Circle mCircleKey;

	private TextView mInvincibleTime;

	private MyHandler mHandler;

	/**
	 * True while the user is moving the map; shouldUpdateOverlay skips redraws then so markers
	 * don't jump under the finger.
	 */
	private boolean mInGesture = false;

	private User mUser;
	/**
	 * Last list of other players drawn, kept so the no-argument performOtherUpdate can redraw it
	 * without new data.
	 */
	private List<? extends Location> mLocations;

	private CustomMessageDialog mGrabKeyDialog;

	private Button mGrapKey;

	BitmapDescriptor mBgMeNoKey = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_blue_1);

	BitmapDescriptor mBgMeNoKey2 = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_blue_2);

	BitmapDescriptor mBgMeNoKey3 = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_blue_3);

	/**
	 * Frame lists for animated markers; initOverlays fills them once in onCreate, and the update
	 * code compares against these list objects to decide whether icons need replacing.
	 */
	ArrayList<BitmapDescriptor> mBgMeNoKeys = new ArrayList<BitmapDescriptor>();

	BitmapDescriptor mBgMeHasKey = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_red_1);

	BitmapDescriptor mBgMeHasKey2 = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_red_2);

	BitmapDescriptor mBgMeHasKey3 = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_red_3);

	ArrayList<BitmapDescriptor> mBgMeHasKeys = new ArrayList<BitmapDescriptor>();

	BitmapDescriptor mBgOtherNoKey = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_black);

	BitmapDescriptor mBgOtherEnemy = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_enemy);

	/**
	 * These alias the player's own red descriptors, so the key holder shares those bitmaps and
	 * onDestroy releases them through the mBgMeHasKey fields.
	 */
	BitmapDescriptor mBgOtherHasKey = mBgMeHasKey;
	BitmapDescriptor mBgOtherHasKey2 = mBgMeHasKey2;
	BitmapDescriptor mBgOtherHasKey3 = mBgMeHasKey3;

	ArrayList<BitmapDescriptor> mBgOtherHasKeys = new ArrayList<BitmapDescriptor>();

	BitmapDescriptor mTipMeNoKey = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_you);

	BitmapDescriptor mTipMeHasKey = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_me);

	BitmapDescriptor mTipOtherHasKey = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_key);

	BitmapDescriptor mTipOtherHasKey2 = BitmapDescriptorFactory
			.fromResource(R.drawable.ycm_map_icon_key2);

	/**
	 * Markers currently drawn for other players, in the same order as the last data list; extra
	 * markers go back to mRecycledPlayerPool instead of being removed.
	 */
	private List<Marker> mPlayersOnMap = new LinkedList<Marker>();

	private List<LatLng> mBounds;

	private RecycledPlayerPool mRecycledPlayerPool;

	/**
	 * The grab button hides itself before the request so it can't be pressed twice; a later key
	 * update shows it again if grabbing is still possible.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.grabKey) {
				mGrapKey.setVisibility(View.GONE);
				tryGrabKey();
			} else if (id == R.id.see_ranking) {
				startActivity(RankingActivity.createIntent(
						getApplicationContext(),
						mInfo.getActivitiesId()));
			}
		}
	};

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking a second map; lat
	 * and lng are required extras, and onCreate finishes without them.
	 */
	public static Intent createIntent(Context context,
			ActivityInfoItemModel info, double lat, double lng) {
		Intent intent = new Intent(context, MapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("info", info);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		return intent;
	}

	/**
	 * Fixes zoom at 20 and leaves only scroll and zoom gestures enabled, since all gestures are
	 * switched off first. Lat/lng are checked before info, so the map is already centred when a
	 * missing info extra finishes the activity. Map movement callbacks keep mInGesture true until
	 * a second after the last change. initOverlays must run after mInfo is read because it draws
	 * the boundary from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderView(R.layout.ycm_header_text);
		setContentView(R.layout.ycm_activity_map);
		mHandler = new MyHandler(this);
		mReceiver = new MyBroadcastReceiver();
		TextView title = (TextView) findViewById(R.id.title);
		findViewById(R.id.see_ranking).setOnClickListener(mOnClickListener);
		mInvincibleTime = (TextView) findViewById(R.id.invincible_time);
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
		mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
		mRecycledPlayerPool = new RecycledPlayerPool(mBaiduMap,
				mBgOtherNoKey, 7);
		mUser = User.getInstance();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
			if (!data.containsKey("lat") || !data.containsKey("lng")) {
				Toast.makeText(getApplicationContext(),
						R.string.ycm_error_unkonw, Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			mLatLngMe = new LatLng(data.getDouble("lat"), data.getDouble("lng"));
			performFirstLocationInfo(mLatLngMe);
			if (!data.containsKey("info")) {
				Toast.makeText(getApplicationContext(),
						R.string.ycm_error_unkonw, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			mInfo = (ActivityInfoItemModel) data
					.getSerializable("info");

			title.setText(this.mInfo.getActivitiesName());
		}

		mGrapKey = (Button) findViewById(R.id.grabKey);
		mGrapKey.setOnClickListener(mOnClickListener);

		mGrapKey.setText(String.format(getResources().getString(
				R.string.ycm_grab_key_tip), mInfo.getSnatchGap()));
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				mHandler.removeMessages(MSG_GESTURE_OVER);
				mInGesture = true;
				mHandler.sendEmptyMessageDelayed(MSG_GESTURE_OVER,
						DELAY_GESTURE_OVER);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				mInGesture = false;

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				mHandler.removeMessages(MSG_GESTURE_OVER);
				mInGesture = true;
				mHandler.sendEmptyMessageDelayed(MSG_GESTURE_OVER,
						DELAY_GESTURE_OVER);
			}
		});

		initOverlays();

		PursueMarketApplication.get().prepareServiceData(mInfo);
	}

	/**
	 * Location fetching and sending start and the receiver is registered each time the activity
	 * becomes visible; onStop undoes the listener and the receiver, so no broadcasts are handled
	 * while stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		PursueMarketApplication.get().startGetLocation();
		PursueMarketApplication.get().startSendLocation();
		PursueMarketApplication.get().setLocationListener(mBDLocationListener);
		// 接收广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.Action.ACTION_WHOLE_LOCATION_UPDATE);
		intentFilter.addAction(Constants.Action.ACTION_KEY_LOCATION_UPDATE);
		intentFilter.addAction(Constants.Action.ACTION_MERGED_LOCATION_UPDATE);
		intentFilter.addAction(Constants.Action.ACTION_GAME_OVER);
		intentFilter.addAction(Constants.Action.ACTION_OFF_LINE);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * The MapView needs the activity lifecycle forwarded to it, here and in onResume and
	 * onDestroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * Location fetching and sending keep running while the activity is only in the background, and
	 * stop only when it is finishing, so the server keeps receiving the player's position.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (isFinishing()) {
			PursueMarketApplication.get().stopGetLocation();
			PursueMarketApplication.get().stopSendLocation();
		}
		PursueMarketApplication.get().setLocationListener(null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	/**
	 * Each descriptor is released once; the mBgOtherHasKey aliases are not recycled separately
	 * because they share the red bitmaps.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		mBgMeNoKey.recycle();
		mTipOtherHasKey2.recycle();
		mBgMeNoKey2.recycle();
		mBgMeNoKey3.recycle();

		mBgMeHasKey.recycle();
		mBgMeHasKey2.recycle();
		mBgMeHasKey3.recycle();

		mBgOtherNoKey.recycle();

		mBgOtherEnemy.recycle();

		mTipMeNoKey.recycle();
		mTipMeHasKey.recycle();
		mTipOtherHasKey.recycle();
	}

	/**
	 * Back doesn't leave directly: leaving goes through this dialog, whose logout button sends the
	 * logout request and then finishes, while cancel only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.PursueCustomAlertDialog);
		builder.setMessage(R.string.ycm_msg_game_logout);
		builder.setTitle(R.string.ycm_title_hint);
		builder.setNegativeButton(R.string.ycm_logout,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						reuqestLogout();
						finish();
					}
				});
		builder.setPositiveButton(R.string.ycm_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Holds the activity weakly so delayed messages such as the countdown don't keep a destroyed
	 * activity alive, and drops every message once the activity is gone or finishing.
	 */
	static class MyHandler extends Handler {

		private WeakReference<MapActivity> mActivityRef;

		public MyHandler(MapActivity activity) {
			mActivityRef = new WeakReference<MapActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MapActivity activity = mActivityRef.get();
			if (activity != null && !activity.isFinishing()) {
				// 获取Activity,并进行相关操作
				switch (msg.what) {
				case MSG_GESTURE_OVER:
					activity.resetGesture();
					break;
				// Shows the current count, then posts itself again one second later with the count
				// reduced by one. Example: arg1 = 3 shows 3, 2, 1 over three seconds, then 0 is
				// set and the text is hidden at once. performMeAndKeyUpdate cancels any pending
				// tick when the player no longer holds the key.
				case MSG_COUNT_DWON:
					int countdown = msg.arg1;
					String strCountdown = String.format(activity.getResources()
							.getString(R.string.ycm_countdown), countdown);
					activity.setCountDown(strCountdown);
					if (countdown > 0) {
						activity.setCountDownVisible(true);
						countdown--;
						Message msg2 = obtainMessage(MSG_COUNT_DWON);
						msg2.arg1 = countdown;
						sendMessageDelayed(msg2, 1000);
					} else {
						activity.setCountDownVisible(false);
					}
					break;
				case MSG_WHOLE_LOCATION_UPDATE:
					activity.onWholeLocationUpdate((WholeLocationModel) msg.obj);
					break;
				case MSG_KEY_LOCATION_UPDATE:
					activity.onKeyLocationUpdate((KeyLocationModel) msg.obj);
					break;
				case MSG_MERGED_LOCATION_UPDATE:
					activity.onMergedLocationUpdate((MergedLocationModel) msg.obj);
					break;
				// Cancelling the game-over dialog, by back or an outside tap, finishes the
				// activity.
				case MSG_GAME_OVER:
					CustomMessageDialog dialog1 = new CustomMessageDialog(
							activity);
					dialog1.setCancelable(true);
					dialog1.setCanceledOnTouchOutside(true);
					dialog1.setMessage(R.string.ycm_msg_game_over_2);
					dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (!activity.isFinishing()) {
								activity.finish();
							}
						}
					});
					dialog1.show();
					break;
				case MSG_OFF_LINE:
					Toast.makeText(activity.getApplicationContext(),
							R.string.ycm_msg_off_line, Toast.LENGTH_LONG)
							.show();
					activity.finish();
					break;
				case MSG_PERFORM_LOCATION_UPDATE:
					activity.performOtherUpdate();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Runs in onReceive and only repackages each broadcast as a handler message, so overlay work
	 * happens in the handler. Location actions without a "data" extra are ignored.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Slog.i("接受广播");
			if (Constants.Action.ACTION_WHOLE_LOCATION_UPDATE
					.equals(intent.getAction())) {
				if (intent.getExtras() != null
						&& intent.getExtras().containsKey("data")) {
					WholeLocationModel data = (WholeLocationModel) intent
							.getSerializableExtra("data");
					Message msg = mHandler
							.obtainMessage(MSG_WHOLE_LOCATION_UPDATE);
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
			} else if (Constants.Action.ACTION_KEY_LOCATION_UPDATE
					.equals(intent.getAction())) {
				if (intent.getExtras() != null
						&& intent.getExtras().containsKey("data")) {
					KeyLocationModel data = (KeyLocationModel) intent
							.getSerializableExtra("data");
					Message msg = mHandler
							.obtainMessage(MSG_KEY_LOCATION_UPDATE);
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
			} else if (Constants.Action.ACTION_MERGED_LOCATION_UPDATE
					.equals(intent.getAction())) {
				if (intent.getExtras() != null
						&& intent.getExtras().containsKey("data")) {
					MergedLocationModel data = (MergedLocationModel) intent
							.getSerializableExtra("data");
					Message msg = mHandler
							.obtainMessage(MSG_MERGED_LOCATION_UPDATE);
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
			} else if (Constants.Action.ACTION_GAME_OVER.equals(intent
					.getAction())) {
				Message msg = mHandler.obtainMessage(MSG_GAME_OVER);
				msg.setData(intent.getExtras());
				mHandler.sendMessage(msg);
			} else if (Constants.Action.ACTION_OFF_LINE.equals(intent
					.getAction())) {
				Message msg = mHandler.obtainMessage(MSG_OFF_LINE);
				msg.setData(intent.getExtras());
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Groups the three frames of each animated icon before any update can use the lists, then
	 * draws the activity boundary.
	 */
	private void initOverlays() {
		mBgMeNoKeys.add(mBgMeNoKey);
		mBgMeNoKeys.add(mBgMeNoKey2);
		mBgMeNoKeys.add(mBgMeNoKey3);

		mBgMeHasKeys.add(mBgMeHasKey);
		mBgMeHasKeys.add(mBgMeHasKey2);
		mBgMeHasKeys.add(mBgMeHasKey3);

		mBgOtherHasKeys.add(mBgOtherHasKey);
		mBgOtherHasKeys.add(mBgOtherHasKey2);
		mBgOtherHasKeys.add(mBgOtherHasKey3);

		initActivityRange();
	}

	/**
	 * The key's position comes from data X and Y, and the player counts as key holder only when
	 * getMyState() is 1. The whole-location push also redraws the other players; the key-only push
	 * below leaves them untouched.
	 */
	private void onWholeLocationUpdate(WholeLocationModel data) {
		Slog.i("更新所有的位置");
		if (shouldUpdateOverlay()) {
			mFirstInit = false;
			LatLng me = mLatLngMe;
			LatLng key = new LatLng(data.getX(), data.getY());
			boolean isMeHasKey = data.getMyState() == 1;
			Long invincibleTime = data.getSnatchDate();
			performMeAndKeyUpdate(me, key, isMeHasKey, invincibleTime);
			performOtherUpdate(data.getData());
		}
	}

	private void onKeyLocationUpdate(KeyLocationModel data) {
		Slog.i("更新钥匙的位置");
		if (shouldUpdateOverlay()) {
			mFirstInit = false;
			LatLng me = mLatLngMe;
			LatLng key = new LatLng(data.getX(), data.getY());
			boolean isMeHasKey = data.getMyState() == 1;
			Long invincibleTime = data.getSnatchDate();
			performMeAndKeyUpdate(me, key, isMeHasKey, invincibleTime);
		}
	}

	private void onMergedLocationUpdate(MergedLocationModel data) {
		Slog.i("更新合并后的位置");
		if (shouldUpdateOverlay()) {
			mFirstInit = false;
			LatLng me = mLatLngMe;
			LatLng key = new LatLng(data.getX(), data.getY());
			boolean isMeHasKey = data.getMyState() == 1;
			Long invincibleTime = data.getSnatchDate();
			performMeAndKeyUpdate(me, key, isMeHasKey, invincibleTime);
			performOtherUpdate(data.getData());
		}
	}

	/**
	 * The first push always draws. After that, updates are dropped, not queued, while the map is
	 * hidden, during a gesture, or while the grab request dialog is open; the next push redraws
	 * everything.
	 */
	private boolean shouldUpdateOverlay() {
		if (mFirstInit) {
			return true;
		}
		if (!isVisible() || mInGesture) {
			return false;
		}
		if (mGrabKeyDialog != null && mGrabKeyDialog.isShowing()) {
			return false;
		}
		return true;
	}

	private void performOtherUpdate() {
		if (mLocations != null) {
			performOtherUpdate(mLocations);
		}
	}

	/**
	 * Reuses existing markers in order, taking new ones from the pool only when the list grew.
	 * Example: 5 markers and 3 locations move the first three, keep recycle true, and the tail
	 * loop returns markers 4 and 5 to the pool. With 3 markers and 5 locations, two are obtained,
	 * and since the list then matches the data size there is nothing to trim. A null or empty list
	 * returns every marker to the pool.
	 */
	private void performOtherUpdate(List<? extends Location> datas) {
		long now = System.currentTimeMillis();
		this.mLocations = datas;
		if (datas == null || datas.size() == 0) {
			for (Marker marker : mPlayersOnMap) {
				mRecycledPlayerPool.recycle(marker);
			}
			mPlayersOnMap.clear();
			return;
		}
		boolean recycle = true;
		int index = 0;

		int size = mPlayersOnMap.size();

		Slog.i("网络的点:" + datas.size());
		Marker marker;
		for (Location data : datas) {
			LatLng latLng = new LatLng(data.getX(), data.getY());
			if (index < size) {
				marker = mPlayersOnMap.get(index);
				marker.setPosition(latLng);
				index++;
			} else {
				marker = mRecycledPlayerPool.obtain(latLng);
				mPlayersOnMap.add(marker);
				recycle = false;
			}
			// WholeLocationItemModel entries with getSf() equal to "1" get the enemy icon and its
			// own anchor; every other entry gets the plain icon. The icon is only reset when it
			// differs by reference, so unchanged markers are not redrawn.
			if(data instanceof WholeLocationItemModel){
				if("1".equals(((WholeLocationItemModel)data).getSf())){
					if(marker.getIcon() != mBgOtherEnemy){
						marker.setIcon(mBgOtherEnemy);
						marker.setAnchor(0.82f,.5f);
					}
				}else{
					if(marker.getIcon() != mBgOtherNoKey){
						marker.setIcon(mBgOtherNoKey);
						marker.setAnchor(0.4f,.5f);
					}
				}
			}else{
				if(marker.getIcon() != mBgOtherNoKey){
					marker.setIcon(mBgOtherNoKey);
					marker.setAnchor(0.4f,.5f);
				}
			}
			
		}
		if (recycle) {
			while (index < mPlayersOnMap.size()) {
				mRecycledPlayerPool.recycle(mPlayersOnMap.remove(index));
			}
		}
		long now2 = System.currentTimeMillis();
		Slog.i("更新我和钥匙以外的时间：" + (now2 - now));
	}

	/**
	 * Draws the player and the key in one of two states. When the player holds the key, the key
	 * markers are removed and the red animated background plus circle follow the player. Otherwise
	 * the key marker, its tip and the circle sit at key, and the player's own background animates
	 * only when within snatch range. Existing markers are moved and get new icons only when the
	 * current icon object differs.
	 */
	private void performMeAndKeyUpdate(LatLng me, LatLng key,
			boolean isMeHasKey, Long invincibleTime) {
		long now = System.currentTimeMillis();
		OverlayOptions overlay;
		if (isMeHasKey) {

			mUser.setHasKey(true);
			if (mMarkerKeyBg != null) {
				mMarkerKeyBg.remove();
				mMarkerKeyBg = null;
			}
			if (mMarkerKeyTip != null) {
				mMarkerKeyTip.remove();
				mMarkerKeyTip = null;
			}
			if (mMarkerMeBg == null) {
				overlay = new MarkerOptions().anchor(0.5f, 0.5f).position(me)
						.icons(mBgMeHasKeys).zIndex(Z_INDEX_ME).draggable(false)
						.period(PERIOD_REFRESH_BG);
				mMarkerMeBg = (Marker) mBaiduMap.addOverlay(overlay);
			} else {
				mMarkerMeBg.setPosition(me);
				if (mMarkerMeBg.getIcons() != mBgMeHasKeys) {
					mMarkerMeBg.setIcons(mBgMeHasKeys);
					mMarkerMeBg.setPeriod(PERIOD_REFRESH_BG);
				}
			}

			if (mMarkerMeTip == null) {
				overlay = new MarkerOptions().position(me)
						.icon(mTipMeHasKey).zIndex(Z_INDEX_ME)
						.anchor(0.5f, TIP_ANCHOR_Y).draggable(false);
				mMarkerMeTip = (Marker) mBaiduMap.addOverlay(overlay);
			} else {
				mMarkerMeTip.setPosition(me);
				if (mMarkerMeTip.getIcon() != mTipMeHasKey) {
					mMarkerMeTip.setIcon(mTipMeHasKey);
				}
			}

			if (mCircleKey == null) {
				overlay = new CircleOptions().fillColor(0x55ff80ab)
						.center(me).stroke(new Stroke(3, 0xaae91e63))
						.radius(mInfo.getSnatchGap()).zIndex(Z_INDEX_BACKGROUND);
				mCircleKey = (Circle) mBaiduMap.addOverlay(overlay);
			} else {
				mCircleKey.setCenter(me);
			}
			// A holder can't grab, so the button is hidden in this state.
			if (mGrapKey.getVisibility() == View.VISIBLE) {
				mGrapKey.setVisibility(View.GONE);
			}
		} else {
			// Losing the key cancels any running invincibility countdown and hides its text.
			mUser.setHasKey(false);
			if (mHandler.hasMessages(MSG_COUNT_DWON)) {
				mHandler.removeMessages(MSG_COUNT_DWON);
			}
			if (mInvincibleTime.getVisibility() == View.VISIBLE) {
				mInvincibleTime.setVisibility(View.INVISIBLE);
			}

			boolean isInvincibleTimeOut = false;

			boolean isDistanceAllow = false;

			Slog.i("invincibleTime:" + invincibleTime);
			// A null or zero snatch time counts as the invincible period being over, which also
			// picks the second key tip icon below.
			if (invincibleTime == null || invincibleTime == 0) {
				isInvincibleTimeOut = true;
			}
			// Example: snatch gap 50 and a computed distance of 30 metres make grabbing allowed by
			// distance; at 60 it is not.
			double distance = DistanceUtil.getDistance(me, key);
			if (distance <= mInfo.getSnatchGap()) {
				isDistanceAllow = true;
			}
			if (mMarkerKeyBg == null) {
				overlay = new MarkerOptions().anchor(0.5f, 0.5f)
						.position(key).icons(mBgOtherHasKeys)
						.zIndex(Z_INDEX_KEY).draggable(false)
						.period(PERIOD_REFRESH_BG);
				mMarkerKeyBg = (Marker) mBaiduMap.addOverlay(overlay);
			} else {
				mMarkerKeyBg.setPosition(key);
			}
			if (mMarkerKeyTip == null) {
				if(isInvincibleTimeOut){
					overlay = new MarkerOptions().position(key)
							.icon(mTipOtherHasKey2).zIndex(Z_INDEX_KEY)
							.anchor(0.5f, TIP_ANCHOR_Y).draggable(false);
					mMarkerKeyTip = (Marker) mBaiduMap.addOverlay(overlay);
				}else{
					overlay = new MarkerOptions().position(key)
							.icon(mTipOtherHasKey).zIndex(Z_INDEX_KEY)
							.anchor(0.5f, TIP_ANCHOR_Y).draggable(false);
					mMarkerKeyTip = (Marker) mBaiduMap.addOverlay(overlay);
				}
				
			} else {
				mMarkerKeyTip.setPosition(key);
				if (isInvincibleTimeOut) {
					if (mMarkerKeyTip.getIcon() != mTipOtherHasKey2) {
						mMarkerKeyTip.setIcon(mTipOtherHasKey2);
					}
				} else {
					if (mMarkerKeyTip.getIcon() != mTipOtherHasKey) {
						mMarkerKeyTip.setIcon(mTipOtherHasKey);
					}
				}
			}

			if (mCircleKey == null) {
				overlay = new CircleOptions().fillColor(0x55ff80ab)
						.center(key).stroke(new Stroke(3, 0xaae91e63))
						.radius(mInfo.getSnatchGap()).zIndex(Z_INDEX_BACKGROUND);
				mCircleKey = (Circle) mBaiduMap.addOverlay(overlay);
			} else {
				mCircleKey.setCenter(key);
			}
			if (mMarkerMeBg == null) {
				if (isDistanceAllow) {
					overlay = new MarkerOptions().anchor(0.5f, 0.5f)
							.position(me).icons(mBgMeNoKeys)
							.zIndex(Z_INDEX_ME).draggable(false)
							.period(PERIOD_REFRESH_BG);
					mMarkerMeBg = (Marker) mBaiduMap.addOverlay(overlay);
				} else {
					overlay = new MarkerOptions().anchor(0.5f, 0.5f)
							.position(me).icon(mBgMeNoKey).zIndex(Z_INDEX_ME)
							.draggable(false);
					mMarkerMeBg = (Marker) mBaiduMap.addOverlay(overlay);
				}
			} else {
				mMarkerMeBg.setPosition(me);
				if (isDistanceAllow) {
					if (mMarkerMeBg.getIcons() != mBgMeNoKeys) {
						mMarkerMeBg.setIcons(mBgMeNoKeys);
						mMarkerMeBg.setPeriod(PERIOD_REFRESH_BG);
					}
				} else {
					// Going back to the single static icon also resets the period to 0 so the
					// marker stops cycling frames.
					if (mMarkerMeBg.getIcon() != mBgMeNoKey) {
						mMarkerMeBg.setIcon(mBgMeNoKey);
						mMarkerMeBg.setPeriod(0);
					}
				}
			}
			if (mMarkerMeTip == null) {
				overlay = new MarkerOptions().position(me)
						.icon(mTipMeNoKey).zIndex(Z_INDEX_ME)
						.anchor(0.5f, TIP_ANCHOR_Y).draggable(false);
				mMarkerMeTip = (Marker) mBaiduMap.addOverlay(overlay);
			} else {
				mMarkerMeTip.setPosition(me);
				if (mMarkerMeTip.getIcon() != mTipMeNoKey) {
					mMarkerMeTip.setIcon(mTipMeNoKey);
				}
			}

			// The button appears only when the player is in range and the holder's invincibility
			// is over, and not while a grab request dialog is open; in every other case it is
			// hidden.
			if (isDistanceAllow && isInvincibleTimeOut) {
				if ((mGrabKeyDialog == null || !mGrabKeyDialog.isShowing())
						&& mGrapKey.getVisibility() == View.GONE) {
					mGrapKey.setVisibility(View.VISIBLE);
				}
			} else {
				if (mGrapKey.getVisibility() == View.VISIBLE) {
					mGrapKey.setVisibility(View.GONE);
				}
			}
		}
		long now2 = System.currentTimeMillis();
		Slog.i("更新钥匙的时间：" + (now2 - now));
	}

	/**
	 * Closes the rectangle by repeating the first corner as the fifth point. X values are used as
	 * latitude and Y as longitude. Example: start (30, 120) and end (31, 121) give corners
	 * (30,120), (31,120), (31,121), (30,121), (30,120).
	 */
	private void initActivityRange() {
		Slog.i("添加活动范围");

		if (mInfo != null) {
			// 创建PolylineOptions对象
			LatLng p1 = new LatLng(mInfo.getStartX(), mInfo.getStartY());
			LatLng p2 = new LatLng(mInfo.getEndX(), mInfo.getStartY());
			LatLng p3 = new LatLng(mInfo.getEndX(), mInfo.getEndY());
			LatLng p4 = new LatLng(mInfo.getStartX(), mInfo.getEndY());
			LatLng p5 = new LatLng(mInfo.getStartX(), mInfo.getStartY());

			List<LatLng> points = new ArrayList<LatLng>();
			points.add(p1);
			points.add(p2);
			points.add(p3);
			points.add(p4);
			points.add(p5);
			OverlayOptions ooPolyline = new PolylineOptions().width(4)
					.color(0xaaff0000).points(points).zIndex(Z_INDEX_BACKGROUND);
			mBaiduMap.addOverlay(ooPolyline);

		}
	}

	/**
	 * Keeps mLatLngMe current on every fix and moves the player's markers right away once both
	 * exist. The circle and grab state only change with the next server push.
	 */
	private BDLocationListener mBDLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLatLngMe = new LatLng(location.getLatitude(), location
					.getLongitude());
			if (!isFinishing() && mMarkerMeBg != null && mMarkerMeTip != null) {
				mMarkerMeBg.setPosition(mLatLngMe);
				mMarkerMeTip.setPosition(mLatLngMe);
			}

		}
	};

	private void performFirstLocationInfo(LatLng latLng) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	/**
	 * Shows a progress dialog that can't be cancelled, since it blocks overlay updates through
	 * shouldUpdateOverlay. The response and error listeners both dismiss it, but only a response
	 * reaches performGrabKey.
	 */
	private void tryGrabKey() {
		mGrabKeyDialog = new CustomMessageDialog(this);
		mGrabKeyDialog.setMessage(getResources().getString(
				R.string.ycm_msg_perfoming));
		mGrabKeyDialog.setCancelable(false);
		mGrabKeyDialog.setCanceledOnTouchOutside(false);
		mGrabKeyDialog.setProgressEnable(true);
		mGrabKeyDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", mUser.getUserId());
		String url = NetworkUtils.getParamsUrl(
				"keysetinfo/keyTypeChange.do", params);
		GsonRequest<BaseModel> req = new GsonRequest<BaseModel>(
				Request.Method.POST, url, BaseModel.class, null,
				new Response.Listener<BaseModel>() {

					@Override
					public void onResponse(BaseModel response) {
						if (mGrabKeyDialog != null && mGrabKeyDialog.isShowing()) {
							mGrabKeyDialog.dismiss();
							mGrabKeyDialog = null;
						}
						performGrabKey(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mGrabKeyDialog != null && mGrabKeyDialog.isShowing()) {
							mGrabKeyDialog.dismiss();
							mGrabKeyDialog = null;
						}
					}
				});
		req.setToastError(true);
		addRequestToQueue(req);
	}

	/**
	 * On success the player is drawn as holder at their own position with a snatch time of 0, and
	 * the countdown starts from getInvincibleDate() seconds. The other listed error codes each
	 * show their own toast, and any other code is ignored.
	 */
	private void performGrabKey(BaseModel response) {
		if (Constants.Network.OK.equals(response.getErrorCode())) {
			mUser.setHasKey(true);
			performMeAndKeyUpdate(mLatLngMe, mLatLngMe, true, 0L);
			Message msg = mHandler.obtainMessage(MSG_COUNT_DWON);
			msg.arg1 = mInfo.getInvincibleDate();
			mHandler.sendMessageDelayed(msg, 0);
			startActivity(HoldKeyMessageActivity.createIntent(
					getApplicationContext(), mInfo));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if ("50105".equals(response.getErrorCode())) {
			Toast.makeText(getApplicationContext(),
					R.string.ycm_msg_other_first, Toast.LENGTH_LONG).show();
		} else if ("50106".equals(response.getErrorCode())) {
			Toast.makeText(getApplicationContext(), R.string.ycm_msg_me_already,
					Toast.LENGTH_LONG).show();
		} else if ("30000".equals(response.getErrorCode())) {
			Toast.makeText(getApplicationContext(), R.string.ycm_msg_game_over,
					Toast.LENGTH_LONG).show();
		} else if ("50108".equals(response.getErrorCode())) {
			Toast.makeText(getApplicationContext(), R.string.ycm_msg_off_line,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fire-and-forget: the request has no response or error listener, and onBackPressed finishes
	 * the activity right after queuing it.
	 */
	private void reuqestLogout() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", mUser.getUserId());
		String url = NetworkUtils.getParamsUrl(
				"onlineinfo/delectonline.do", params);
		GsonRequest<BaseModel> req = new GsonRequest<BaseModel>(
				Request.Method.POST, url, BaseModel.class, null, null, null);
		addRequestToQueue(req, "logout", false);
	}

	private void resetGesture() {
		mInGesture = false;
	}

	private void setCountDown(String countdown) {
		mInvincibleTime.setText(countdown);
	}

	/**
	 * INVISIBLE rather than GONE keeps the countdown's space in the layout, so the view doesn't
	 * shift when it appears.
	 */
	private void setCountDownVisible(boolean visible) {
		if (visible) {
			mInvincibleTime.setVisibility(View.VISIBLE);
		} else {
			mInvincibleTime.setVisibility(View.INVISIBLE);
		}
	}

	private static class CustomMarker {
		Overlay overlay;
		String userId;
	}
}
