/*
 * Turns incoming push payloads into system notifications. onMessage parses the "body" extra into a
 * UMessage and posts it to PushHandler, which is built in onCreate and so is bound to the main
 * looper, where Service.onCreate runs. The handler starts a new thread per message; that thread
 * decodes the "pushMsg" extra into a map and calls showNotify. showNotify fills the instance
 * fields through getMessage, picks the screen and notification id, and posts the notification. The
 * parsed fields, notifyId and the builder are state shared across pushes and threads, which is why
 * showNotify is synchronized.
 */
package com.prirotra.ycm.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.LoginActivity;
import com.prirotra.ycm.activities.MyMessageActivity;
import com.prirotra.ycm.activities.MyRedEnvelopeActivity;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.webapi.BaseRestApi;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PushIntentService extends UmengBaseIntentService {

	static final String TAG = PushIntentService.class.getName();
	public static final String ORDERMSG = "order_msg";
	private static final int SOSORDER = 10002;
	private static final int ILLUPDATEMONEY = 10003;
	private static final int ACTIVITYMSG = 10001; //活动消息
	private static final int AFTERDONE = 10008;
	private static final int TELLYOUSERVICEPEOPLE = 10005; //告知用户服务人员
	
	private long id;
	private int type;
	private String title;
	private String content;
	private long addTime;
	private String order_type;
	private int type_code;
	private String activity_url;
	private long order_id;
	private String x_access_token;
	/**
	 * Starts at 13 and is reassigned only for routed order, activity and red-bag pushes; any other
	 * push reuses the id left by the previous one, so its notification replaces that one.
	 */
	private int notifyId = 13;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder builder;
	private SimpleDateFormat format;
	private PushHandler pushHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		pushHandler = new PushHandler(this);
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One builder serves every push: each showNotify call overwrites title, text, intent and
		// time on it before build().
		builder = new NotificationCompat.Builder(this);
		builder.setAutoCancel(true).setOngoing(false)
				.setDefaults(Notification.DEFAULT_ALL);
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// A missing or non-JSON body throws inside the try and is only logged, so nothing reaches
		// the handler.
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			Log.d(TAG, "message=" + message);
			// what 1 is the only code PushHandler acts on.
			Message mmMessage = new Message();
			mmMessage.what = 1;
			mmMessage.obj = msg;
			pushHandler.sendMessage(mmMessage);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Holds the service weakly, so queued messages do not keep it from being collected; once it is
	 * gone, messages are dropped.
	 */
	static class PushHandler extends Handler {

		private WeakReference<PushIntentService> serviceReference;

		public PushHandler(PushIntentService service) {
			serviceReference = new WeakReference<PushIntentService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final PushIntentService service = serviceReference.get();
			if (service != null) {
				switch (msg.what) {
				case 1:
					if(msg.obj!=null){
						final UMessage uMessage = (UMessage) msg.obj;
						new Thread(new Runnable() {
							@Override
							public void run() {
								Map<String, Object> paramsMap = null;
								Log.d(TAG, uMessage.extra.toString());
								String pushMsg = uMessage.extra.get("pushMsg");
								ObjectMapper o = new ObjectMapper();
								
								try {
									// readValues iterates the top-level JSON values in pushMsg and
									// next() takes the first, bound as a Map; on any failure
									// paramsMap stays null and no notification is shown.
									paramsMap = o.readValues(new JsonFactory().createParser(pushMsg),Map.class).next();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								if (paramsMap != null) {
									service.showNotify(paramsMap);
								}
							}
						}).start();
					}

					break;
				}
			}
		}

	}

	/**
	 * The default target is LoginActivity. Types are routed only when the push token passes
	 * StringUtils.isNotEmpty and equals BaseRestApi.getX_access_token(): 1 and 4 set the
	 * new-message flag and broadcast, 2 opens MyMessageActivity on tab index 1, and 3 opens
	 * MyRedEnvelopeActivity. Any other type keeps LoginActivity.
	 */
	final synchronized void showNotify(Map<String,Object> paramsMap) {
		Intent intent = new Intent(PushIntentService.this, LoginActivity.class);
		getMessage(paramsMap);
		if(StringUtils.isNotEmpty(x_access_token)&&x_access_token.equals(BaseRestApi.getX_access_token())){
			if (type==1||type==4) {
				//消息界面
				LoadData.setNew_message(true);
				Intent mIntent=new Intent("com.prirotra.ycm.new.message.notify");
				sendBroadcast(mIntent);
				// Only these order types open MyMessageActivity with the order_msg id; other type
				// 1 or 4 pushes keep LoginActivity and the previous notifyId.
				if ("to_door_service".equals(order_type)||"to_door_append_service".equals(order_type)||"to_door_insurance".equals(order_type)
						||"auto_insurance_old".equals(order_type)||"insurance_old".equals(order_type)||"insurance_new".equals(order_type)
						||"auto_insurance_new".equals(order_type)||"to_store_service".equals(order_type)||
						"illegal_payment".equals(order_type)||"onekey_rescue".equals(order_type)) {
					intent=new Intent(PushIntentService.this,MyMessageActivity.class);
					notifyId = LoadData.getNotifyId("order_msg");//订单消息
				}else {
					intent.setClass(PushIntentService.this, LoginActivity.class);
				}
			}else if (type==2) {
				LoadData.setNew_activity_message(true);
				Intent mIntent=new Intent("com.prirotra.ycm.new.message.notify");
				sendBroadcast(mIntent);
				intent.setClass(PushIntentService.this, MyMessageActivity.class);
				intent.putExtra("key_tab_index", 1);
				notifyId = LoadData.getNotifyId("activity_message");
			}else if (type==3) {
				//红包界面
				LoadData.setRedbag_new_message(true);
				Intent mIntent=new Intent("com.prirotra.ycm.new.message.redbagnotify");
				sendBroadcast(mIntent);
				intent.setClass(PushIntentService.this, MyRedEnvelopeActivity.class);
				notifyId = LoadData.getNotifyId("red_bag");//我的红包
			}
		}else{
			intent.setClass(PushIntentService.this, LoginActivity.class);
		}
		// notifyId serves as both the PendingIntent request code and the notification id. With
		// FLAG_UPDATE_CURRENT, a later push of the same category reuses the PendingIntent and
		// updates its extras, and notify with the same id replaces the shown notification rather
		// than adding one.
		PendingIntent pendingIntent = PendingIntent.getActivity(PushIntentService.this, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// setWhen gets addTime unchanged, so the payload must carry epoch milliseconds for the
		// shown time to be right.
		builder.setContentTitle(title).setContentText(content)
				.setContentIntent(pendingIntent).setTicker(title)
				.setWhen(addTime).setSmallIcon(R.drawable.ic_launcher);

		mNotificationManager.notify(notifyId, builder.build());
	}

	/**
	 * Each key is read in its own try, so a missing or malformed value skips only that field,
	 * which keeps its value from the previous push. Example: {"type":"2","title":"Hi"} sets type 2
	 * and title "Hi", while content, token and order_type stay as before. Numbers go through
	 * toString, so both JSON numbers and numeric strings parse.
	 */
	private void getMessage(Map<String,Object> paramsMap){
		try {
			Log.d("push-Exception", "id--"+paramsMap.get("id"));
			id= Long.parseLong(paramsMap.get("id").toString());
		} catch (Exception e1) {
		}
		try {
			Log.d("push-Exception", "type--"+paramsMap.get("type"));
			type=Integer.parseInt(paramsMap.get("type").toString());
		} catch (Exception e1) {
		}
		try {
			Log.d("push-Exception", "title--"+paramsMap.get("title"));
			title=paramsMap.get("title").toString();
		} catch (Exception e1) {
		}
		try {
			Log.d("push-Exception", "content--"+paramsMap.get("content"));
			content=paramsMap.get("content").toString();
		} catch (Exception e1) {
		}
		try {
			Log.d("push-Exception", "addTime--"+paramsMap.get("addTime"));
			addTime=Long.parseLong(paramsMap.get("addTime").toString());
		} catch (Exception e1) {
		}
		try {
			// the token value itself is not logged
			Log.d("push-Exception", "token--"+(paramsMap.get("token") != null));
			x_access_token=paramsMap.get("token").toString();
		} catch (Exception e1) {
		}
		try {
			Log.d("push-Exception", "order_type--"+paramsMap.get("order_type"));
			order_type=paramsMap.get("order_type").toString();
		} catch (Exception e1) {
		}
		try {
			Log.d("push-Exception", "type_code--"+paramsMap.get("type_code"));
			type_code=Integer.parseInt(paramsMap.get("type_code").toString());
		} catch (Exception e1) {
		}
		try {
			Log.d("push-Exception", "activity_url--"+paramsMap.get("activity_url"));
			activity_url=paramsMap.get("activity_url").toString();
		} catch (Exception e1) {
		}
		try {
			Log.d("push-Exception", "order_id--"+paramsMap.get("order_id"));
			order_id=Long.parseLong(paramsMap.get("order_id").toString());
		} catch (Exception e1) {
		}
	}
}
