/*
 * Bound service that sends the user's position to the server and passes each reply to the app as a
 * local broadcast. A client binds, gets this instance through LocalBinder and calls updateLocation
 * for each new fix. That call picks one of three POST endpoints and queues the request on Volley,
 * and the matching perform method checks the reply before broadcasting. The first-request flag and
 * the request counter are state shared across calls, and onBind resets the flag and reloads the
 * whole-data interval. Replies with code 30000, or 50108 for key and merged data, broadcast a
 * game-over or offline action and stop location getting and sending.
 */
package com.prirotra.ycm.pursue.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prirotra.ycm.pursue.PursueMarketApplication;
import com.prirotra.ycm.pursue.entity.User;
import com.prirotra.ycm.pursue.model.ActivityInfoItemModel;
import com.prirotra.ycm.pursue.model.KeyLocationModel;
import com.prirotra.ycm.pursue.model.MergedLocationModel;
import com.prirotra.ycm.pursue.model.WholeLocationModel;
import com.prirotra.ycm.pursue.utils.Constants;
import com.prirotra.ycm.pursue.utils.DataUtils;
import com.prirotra.ycm.pursue.utils.NetworkUtils;
import com.prirotra.ycm.pursue.utils.Slog;
import com.prirotra.ycm.pursue.volley.GsonRequest;
import com.prirotra.ycm.pursue.volley.GzipRequest;
import com.prirotra.ycm.pursue.volley.SVolley;

import java.util.HashMap;
import java.util.Map;

public class PursueMarketService extends Service {
	private static final String TAG = PursueMarketService.class.getSimpleName();
	private static final boolean DEBUG = false;
	/**
	 * Milliseconds from building the most recent request to its success callback. It is static and
	 * public so it can be read without the service instance, and each success overwrites it.
	 */
	public static long cost = 0;
	private static final int MSG_REQUEST_LOCATION = 1000;
	private final IBinder mBinder = new LocalBinder();
	private ServiceHandler mServiceHandler;
	private SharedPreferences mPreferences;
	/**
	 * True until the first updateLocation after a bind that reaches the no-key branch, and that
	 * call always asks for whole data.
	 */
	private boolean mFirstReuest = true;
	// 总共大循环请求次数
	private int mNumberRequest = 0;
	private User mUser;
	private SVolley mVolley;
	private int mNumberShouldRequestWholeData = 0; //总共应该大循环请求次数,为0时一直只请求key数据
	/**
	 * Returned from onBind so that clients in the same process can call updateLocation directly on
	 * this instance.
	 */
	public class LocalBinder extends Binder {
		public PursueMarketService getService() {
			return PursueMarketService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each new bind restarts with a whole-data request, but mNumberRequest is not reset here,
		// so its count carries across binds.
		mFirstReuest = true;
		//总共应该进行这么多次循环
		ActivityInfoItemModel info = PursueMarketApplication.get().getActivityInfo();
		// For example frequency 3 and factor 4 give 12: every 12th update asks for whole data.
		mNumberShouldRequestWholeData = info.getFrequency()*info.getFactor();
		return mBinder;
	}

	@Override
	public void onCreate() {
		Slog.i("服务开启");
		mUser = User.getInstance();
		// Background-priority thread whose looper backs ServiceHandler; onDestroy quits this
		// looper.
		HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mServiceHandler = new ServiceHandler(thread.getLooper());
		mPreferences = DataUtils.getSharedPreferences(getApplicationContext());
		mVolley = SVolley.getInstance(this);
	}

	@Override
	public void onDestroy() {
		Slog.i("服务关闭");
		// Quits the looper of the thread started in onCreate so that the thread ends with the
		// service.
		mServiceHandler.getLooper().quit();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Slog.i("onStartCommand");
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REQUEST_LOCATION:
				break;
			}// switch
		}
	}// private class ServiceHandler extends Handler

	/**
	 * Picks the request for this fix: merged data when the user has a key, otherwise whole data on
	 * the first call after a bind and at each interval, and key data the rest of the time. For
	 * example, with an interval of 12 and a fresh counter, call 1 fetches whole data with the
	 * counter at 1 and no reset. Calls 2 to 11 fetch key data, and call 12 reaches 12, resets the
	 * counter to 0 and fetches whole data, after which the cycle repeats every 12 calls.
	 */
	public void updateLocation(double latitude, double longitude) {
		Slog.i("向服务器发送位置请求");
		// Counts every call, including ones that fail the user-id check or take the merged branch,
		// so these also bring the next whole-data request closer.
		mNumberRequest++;
		// With no user id nothing is sent, but the counter has already advanced.
		if(TextUtils.isEmpty(mUser.getUserId())){
			Slog.e("错误，UserId没有获取到");
		}else{
			User user = User.getInstance();
			if(user.isHasKey()){
				requestMergedLocation(latitude,longitude);
			}else{
				if(mFirstReuest){
					mFirstReuest = false;
					requsetWholeLocation(latitude,longitude);
				}else{  
					//大循环请求次数不为0,且当前请求次数达到应该请求的大循环数
					if(mNumberShouldRequestWholeData !=0 &&  mNumberRequest >= mNumberShouldRequestWholeData ){
						// Resetting to 0 starts the next cycle, and the >= check also catches a
						// counter that is already past a smaller interval loaded on a rebind.
						mNumberRequest = 0;
						requsetWholeLocation(latitude,longitude);
					}else{
						requestKeyLocation(latitude,longitude);
					}
				}
			}
		}
	}
	
	//请求全局位置
	private void requsetWholeLocation(double latitude,double longitude){
		Slog.i("请求所有位置");
		// The start time for cost, taken before the request is built, so cost also includes
		// queueing and network time.
		final long start = System.currentTimeMillis();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Latitude goes in userMoveX and longitude in userMoveY, the same mapping used by all
		// three requests.
		params.put("phone", mUser.getUserId());
		params.put("userMoveX", latitude);
		params.put("userMoveY", longitude);
		String url = NetworkUtils.getParamsUrl("userMoveinfo/userMoveUpdate.do", params);
		Map<String, String> header = new HashMap<String, String>();
        // Whole and merged replies are requested gzip-encoded through GzipRequest, while the key
        // request sets no such header.
        header.put("Accept-Encoding", "gzip");
        
		GzipRequest<WholeLocationModel> request = new GzipRequest<WholeLocationModel>(Request.Method.POST,url, WholeLocationModel.class,header, new Response.Listener<WholeLocationModel>() {

            @Override
            public void onResponse(WholeLocationModel response) {
                performWholeLoaction(response);
                long end = System.currentTimeMillis();
                cost = end - start;
            }
        },new Response.ErrorListener() {
			// On failure nothing is broadcast and cost keeps its last value, and the next
			// updateLocation call sends a new request.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		mVolley.addToRequestQueue(request);
	}
	
	
	// 请求钥匙位置
    private void requestKeyLocation(double latitude, double longitude) {
        Slog.i("请求钥匙位置");
        final long start = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", mUser.getUserId());
        params.put("userMoveX", latitude);
        params.put("userMoveY", longitude);
        String url = NetworkUtils.getParamsUrl("userMoveinfo/keyMoveUpdate.do", params);
        Class<KeyLocationModel> cls = KeyLocationModel.class;

        // Empty header map, unlike the other two requests, so no Accept-Encoding is sent here.
        Map<String, String> headers = new HashMap<String, String>();
        GsonRequest<KeyLocationModel> request = new GsonRequest<KeyLocationModel>(Request.Method.POST, url, cls, headers,
                new Response.Listener<KeyLocationModel>() {

                    @Override
                    public void onResponse(KeyLocationModel response) {
                        performKeyLocation(response);
                        long end = System.currentTimeMillis();
                        cost = end - start;
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        mVolley.addToRequestQueue(request);
    }
    
    //请求合并后的位置
    private void requestMergedLocation(double latitude,double longitude) {
    	Slog.i("请求合并后的位置");
    	final long start = System.currentTimeMillis();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", mUser.getUserId());
		params.put("userMoveX", latitude);
		params.put("userMoveY", longitude);
		String url = NetworkUtils.getParamsUrl("userMoveinfo/userMerger.do", params);
		Map<String, String> header = new HashMap<String,String>();
		header.put("Accept-Encoding", "gzip");
		
		GzipRequest<MergedLocationModel> request = new GzipRequest<MergedLocationModel>(Request.Method.POST,url, MergedLocationModel.class,header, new Response.Listener<MergedLocationModel>() {
            @Override
            public void onResponse(MergedLocationModel response) {
                performMergedLocation(response);
                long end = System.currentTimeMillis();
                cost = end - start;
            }
        },new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		mVolley.addToRequestQueue(request);
	}
    
    //处理网络返回结果
    private void performWholeLoaction(WholeLocationModel response){
    	// Calling equals on the constant allows a null error code, and such a reply matches no
    	// branch and is ignored.
    	if (Constants.Network.OK.equals(response.getErrorCode())) {
            long cTime = response.getTimestamp();
            if (!DataUtils.isRequestAvailabeByTime(cTime)) {
                Slog.i("丢帧数据,无视");
            } else {
                Intent intent = new Intent(Constants.Action.ACTION_WHOLE_LOCATION_UPDATE);
                // setPackage limits the intent to this app, although LocalBroadcastManager already
                // delivers only within the process.
                intent.setPackage(getPackageName());
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if ("30000".equals(response.getErrorCode())) {
            // The game-over intent carries no data, so receivers see only the action.
            Intent intent = new Intent(Constants.Action.ACTION_GAME_OVER);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // Location getting and sending are both stopped through the application object after
            // the broadcast is sent.
            PursueMarketApplication.get().stopGetLocation();
            PursueMarketApplication.get().stopSendLocation();
        }
    }
    
    /**
     * Handles key replies like whole replies, plus code 50108, which broadcasts the offline action
     * and stops location the same way game over does.
     */
    private void performKeyLocation(KeyLocationModel response) {
        if (Constants.Network.OK.equals(response.getErrorCode())) {
            long cTime = response.getTimestamp();
            if (!DataUtils.isRequestAvailabeByTime(cTime)) {
                Slog.i("丢帧数据,无视");
            } else {
                Intent intent = new Intent(Constants.Action.ACTION_KEY_LOCATION_UPDATE);
                intent.setPackage(getPackageName());
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if ("30000".equals(response.getErrorCode())) {
            Intent intent = new Intent(Constants.Action.ACTION_GAME_OVER);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            PursueMarketApplication.get().stopGetLocation();
            PursueMarketApplication.get().stopSendLocation();
        } else if("50108".equals(response.getErrorCode())){
        	Intent intent = new Intent(Constants.Action.ACTION_OFF_LINE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            PursueMarketApplication.get().stopGetLocation();
            PursueMarketApplication.get().stopSendLocation();
        }
    }
    
    /**
     * Same structure as performKeyLocation, and it differs only in the update action it
     * broadcasts.
     */
    private void performMergedLocation(MergedLocationModel response){
    	if (Constants.Network.OK.equals(response.getErrorCode())) {
            long cTime = response.getTimestamp();
            if (!DataUtils.isRequestAvailabeByTime(cTime)) {
                Slog.i("丢帧数据,无视");
            } else {
                Intent intent = new Intent(Constants.Action.ACTION_MERGED_LOCATION_UPDATE);
                intent.setPackage(getPackageName());
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if ("30000".equals(response.getErrorCode())) {
            Intent intent = new Intent(Constants.Action.ACTION_GAME_OVER);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            PursueMarketApplication.get().stopGetLocation();
            PursueMarketApplication.get().stopSendLocation();
        } else if("50108".equals(response.getErrorCode())){
        	Intent intent = new Intent(Constants.Action.ACTION_OFF_LINE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            PursueMarketApplication.get().stopGetLocation();
            PursueMarketApplication.get().stopSendLocation();
        }
    }

}
