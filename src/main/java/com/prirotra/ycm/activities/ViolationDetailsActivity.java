/*
 * Shows one traffic violation: its text details, a map marker at its location, a share action and
 * a pay button. onCreate initializes the map SDK before setContentView inflates the two MapViews.
 * initView then binds the views, initData reads the "violationsinfo" and "CarInfo" extras, and
 * initMap places the marker, using the violation that initData loaded. Sharing takes a snapshot of
 * the first map, combines it with text on a background image, saves a JPEG and opens a chooser.
 * Both MapViews are forwarded onResume, onPause and onDestroy.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.ViolationsSearch;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the single click listener for the back button, the share button and the pay
 * button, and onClick tells them apart by view id.
 */
public class ViolationDetailsActivity extends Activity implements
		View.OnClickListener {
	private NavigationBarView navigationBarView;
	/** 第1个地图控件 */
	private MapView mMapView = null;
	/** 百度地图对象 */
	private BaiduMap mBaiduMap = null;
	
	//保存处理图片使用
	/** 第2个地图控件 */
	private MapView mMapView1 = null;
	/** 百度地图对象 */
	private BaiduMap mBaiduMap1 = null;
	private TextView address, content, time, state, money, score;
	private Button button;
	/**
	 * Marker position used when the violation has no usable coordinates; initMap overwrites it
	 * otherwise.
	 */
	private LatLng current = new LatLng(39.963175, 116.400244);// 北京中心
	private CarList.CarInfoResult.CarInfo carinfo;
	private ViolationsSearch.ViolationsListResult.ViolationsDetailInfo violationsDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext  
	    SDKInitializer.initialize(getApplicationContext());
		// Must come after SDKInitializer.initialize because the layout contains MapViews.
		setContentView(R.layout.violationdetails);
		initView();
		// Order matters: initMap reads violationsDetailInfo without a null check, so the
		// "violationsinfo" extra must be present and loaded first.
		initData();
		initMap();
	}

	private void initMap() {
		// 隐藏第2个地图的缩放控件
	    int i;
	    // Scans only the direct children of the second map for the ZoomControls view and hides the
	    // first one found; the first map keeps its zoom buttons.
	    int childCount = mMapView1.getChildCount();
	    View zoom = null;
	    for(i = 0; i < childCount; i++)
	    {
	        View child = mMapView1.getChildAt(i);
	        if (child instanceof ZoomControls)
	        {
	            zoom = child;
	            break;
	        }
	    }
	    if(zoom != null)
	    {
	        zoom.setVisibility(View.GONE);
	    }
	    
		// Both coordinate strings must be non-null and non-empty, otherwise the default position
		// stays. A non-numeric string makes Double.parseDouble throw.
		if (violationsDetailInfo.hao_latitude != null && !violationsDetailInfo.hao_latitude.isEmpty()
				&& violationsDetailInfo.hao_longitude != null && !violationsDetailInfo.hao_longitude.isEmpty()) {
			current = new LatLng(Double.parseDouble(violationsDetailInfo.hao_latitude),
					Double.parseDouble(violationsDetailInfo.hao_longitude));
			current = Utils.getLatLng(current);
		}
		
		//定制Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
		    .fromResource(R.drawable.map_point);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
		    .position(current)
		    .icon(bitmap)
		    .zIndex(2) 
		    .draggable(false);
		
		
		// The same marker options are added to both maps, so both show the point.
		mBaiduMap.addOverlay(option);
		mBaiduMap1.addOverlay(option);

		//移动到当前位置  
		float maxzoom = mBaiduMap.getMaxZoomLevel();
		// Zooms four levels below the map's maximum; for example, a maximum of 21 gives zoom 17.
		// Both maps use the same update.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(current, maxzoom - 4);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap1.animateMapStatus(u);
	}

	private void initData() {
		// The keys match those written by the static startActivity below.
		violationsDetailInfo = (ViolationsSearch.ViolationsListResult.ViolationsDetailInfo) getIntent().getSerializableExtra("violationsinfo");
		carinfo = (CarList.CarInfoResult.CarInfo) getIntent().getSerializableExtra("CarInfo");
		// Without a violation, the text views keep whatever the layout defines.
		if (violationsDetailInfo != null) {
			address.setText("违章地点：" + violationsDetailInfo.hao_area);
			content.setText("违章内容：" + violationsDetailInfo.hao_act);
			time.setText("违章时间：" + violationsDetailInfo.hao_date);
			// Utils.getIllegalStatus turns the numeric status into the shown label.
			state.setText(Utils.getIllegalStatus(violationsDetailInfo.status));
			money.setText(violationsDetailInfo.hao_money);
			score.setText(violationsDetailInfo.hao_fen);
		}

		if (carinfo != null) {
			// Replaces the placeholder title set in initView with the car's plate number.
			navigationBarView.setTitle(carinfo.car_number);
		}

	}

	private void initView() {

		mMapView = (MapView) findViewById(R.id.tv_location);
		mBaiduMap = mMapView.getMap();
		
		mMapView1 = (MapView) findViewById(R.id.tv_location1);
		mBaiduMap1 = mMapView1.getMap();
		
		navigationBarView = (NavigationBarView) findViewById(R.id.vd_NavigationBarView);
		address = (TextView) findViewById(R.id.tv_vd_address);
		content = (TextView) findViewById(R.id.tv_vd_content);
		time = (TextView) findViewById(R.id.tv_vd_time);
		state = (TextView) findViewById(R.id.tv_vd_state);
		money = (TextView) findViewById(R.id.tv_vd_money);
		score = (TextView) findViewById(R.id.tv_vd_score);
		button = (Button) findViewById(R.id.btn_vd);
		// The nav bar's edit button is repurposed as the share action.
		navigationBarView.getEditBtn().setVisibility(View.VISIBLE);
		navigationBarView.setEditText("分享");
		navigationBarView.setTitle("车牌号");
		navigationBarView.getLeftBtn().setOnClickListener(this);
		navigationBarView.getEditBtn().setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.nav_edit_btn:
			//分享
			if (!Utils.isFastDoubleClick()) {
				// Snapshot is asynchronous; the callback receives a bitmap of the first map only.
				mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
		            
		            @Override  
		            public void onSnapshotReady(Bitmap arg0) {
		                // saveBitmap returns the path even when writing fails, so the exists and
		                // isFile checks decide whether sharing goes ahead.
		                String saveBmp = saveBitmap(arg0);
		                System.out.println("saveBmp is here:" + saveBmp);
		                File f = new File(saveBmp);
		                if (f != null){
		                    if(f.exists()){
		                        if(f.isFile()){
		                        	Intent intent = new Intent(Intent.ACTION_SEND);
		                        	intent.setType("image/*");
		                        	Uri uri = Uri.fromFile(f);  
		        					intent.putExtra(Intent.EXTRA_STREAM, uri);
		                        	intent.putExtra(Intent.EXTRA_SUBJECT,"分享");
		                        	intent.putExtra(Intent.EXTRA_TEXT, "");
		                        	// NEW_TASK is set on the send intent; the chooser titled with
		                        	// the activity title wraps it.
		                        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        	startActivity(Intent.createChooser(intent, getTitle()));
		                        }
		                    }
		                }
		            }  
		        });
			}
			break;
		case R.id.btn_vd:
			gotoPay();
			break;

		default:
			break;
		}
	}

	private void gotoPay() {
		// Payment is allowed only for a loaded violation with can_pay true and status 0; anything
		// else shows a toast and stops.
		if (violationsDetailInfo == null || !violationsDetailInfo.can_pay
				|| violationsDetailInfo.status != 0) {
			Utils.ShowToast(this, "该条违章已处理或不能处理！", Toast.LENGTH_LONG);
			return;
		}

		// PayAgreementActivity expects a list, so the single violation is wrapped; the cast holds
		// because the list is an ArrayList, which is Serializable for putExtra.
		List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> list = new ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>();
		list.add(violationsDetailInfo);
		Intent intent = new Intent(this, PayAgreementActivity.class);
		intent.putExtra("IllegalList", (ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>) list);
		intent.putExtra("CarInfo", carinfo);
		startActivity(intent);
	}

    /**
     * Composes an 880x1280 share image. The background is stretched to the full size, and the map
     * snapshot is scaled to 720x540 and drawn at (80,540), covering x 80–800 and y 540–1080. Four
     * 32px text lines sit at baselines 305, 365, 425 and 485, 60px apart. The image is written as
     * a JPEG at quality 100 to PriroTra/share/<millis>.jpg. The path is returned even if the write
     * threw.
     */
    private String saveBitmap(Bitmap bitmap){
        
        String address = "违章地点：" + violationsDetailInfo.hao_area;
        String act = "违章内容：" + violationsDetailInfo.hao_act;
        String money = "罚款金额：" + violationsDetailInfo.hao_money + "元";
        String score = "扣分情况：" + violationsDetailInfo.hao_fen + "分";
        
        // 需要在SD卡上创建目录YouCheMe/share  
        Bitmap targetBmp = Bitmap.createBitmap(
                880, 1280,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBmp);  
        
        // The background drawable is decoded and stretched to fill the whole 880x1280 canvas,
        // ignoring its aspect ratio.
        Bitmap bm = getScaleBitmap(this, 880, 1280, R.drawable.illegal_share_bg);
        canvas.drawBitmap(bm, 0, 0, null);

        Bitmap bm2 = getScaleBitmap(this, 720, 540, bitmap);
        canvas.drawBitmap(bm2, 80, 540, null);
        
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(32);
        p.setColor(getResources().getColor(R.color.gray_text_medium));
        canvas.drawText(address,80,305, p); 
        canvas.drawText(act,80,365, p); 
        canvas.drawText(money,80,425, p); 
        canvas.drawText(score,80,485, p); 
        
        canvas.save(Canvas.ALL_SAVE_FLAG);  
        canvas.restore();  

        
        // Target folder under the external storage root, created along with its parents if it does
        // not exist.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PriroTra/" + "share/");
        if(!dir.exists()) {
            dir.mkdirs();
        }        
        
        // The file name is the current time in milliseconds, giving a distinct name for each share
        // made at a different moment.
        String savePath = dir.getPath()+"/"+System.currentTimeMillis()+".jpg";  
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);  
            targetBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally{
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // All three bitmaps created here are recycled after compressing, so they cannot be
            // used afterwards; the snapshot passed in is not recycled here.
            bm2.recycle();
            bm.recycle();
            targetBmp.recycle();
        }
        return savePath;  
    }

	/**
	 * Decodes a drawable resource and scales it to exactly newWidth x newHeight, without keeping
	 * the aspect ratio. For example, a 440x640 image gets factors 2.0 and 2.0 to reach 880x1280.
	 */
	private Bitmap getScaleBitmap(Context context,int newWidth,int newHeight,int id) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
		// 得到原图片的宽度和高度
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 计算图片缩放率
		float scaleW = ((float) newWidth) / width;
		float scaleH = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		Log.i("getBitmap", "getWidth:" + bmp.getWidth());
		return bmp;
	}
	
	/**
	 * Same scaling as above, applied to a bitmap already in memory, such as the map snapshot; it
	 * returns a new scaled bitmap.
	 */
	private Bitmap getScaleBitmap(Context context,int newWidth,int newHeight,Bitmap bmp) {
		// 得到原图片的宽度和高度
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 计算图片缩放率
		float scaleW = ((float) newWidth) / width;
		float scaleH = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		Log.i("getBitmap", "getWidth:" + bmp.getWidth());
		return bmp;
	}

	/**
	 * Launcher for callers: it bundles the violation and the car under the keys that initData
	 * reads.
	 */
	public static void startActivity(Context context,ViolationsSearch.ViolationsListResult.ViolationsDetailInfo violationsDetailInfo,CarList.CarInfoResult.CarInfo carinfo) {
		Intent intent  = new Intent(context, ViolationDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("violationsinfo", violationsDetailInfo);
		bundle.putSerializable("CarInfo", carinfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each MapView must be told about activity lifecycle changes, so both are forwarded here
		// and in onPause and onDestroy.
		mMapView.onResume();
		mMapView1.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		mMapView1.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		mMapView1.onDestroy();
	}
	
	
}
