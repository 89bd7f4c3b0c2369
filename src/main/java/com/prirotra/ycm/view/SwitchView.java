/*
 * On/off switch drawn from three bitmaps: init decodes the originals, scales them to a 160x80
 * design size on a 1080-pixel-wide screen, and registers the view as its own click listener.
 * onDraw paints the on or off background and places the slider at the left or right end, or under
 * nowX while onSlip is set. A click chooses the new state from whether nowX is 0, updates
 * nowStatus and nowX together, notifies the OnClickChangedListener and redraws; setChecked sets
 * the state without notifying.
 */
package com.prirotra.ycm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.prirotra.ycm.R;

@SuppressLint("DrawAllocation")
public class SwitchView extends View implements View.OnClickListener {
	
	private Bitmap bg_on;//on状态背景
	private Bitmap bg_off;//off状态背景
	private Bitmap slipper_btn;//滑动按钮
	
	private Bitmap bg_on_o;//on状态背景（获取原始的背景）
	private Bitmap bg_off_o;//off状态背景（获取原始的背景）
	private Bitmap slipper_btn_o;//滑动按钮（获取原始的背景）

	private float nowX;//当前位置x坐标
	private boolean nowStatus = false;//当前状态 false=关 true=开
	private boolean onSlip = false;//是否正在滑动
	
private float downX;//按下时的x坐标

private OnClickChangedListener clickListener;

Context context;

	public SwitchView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public SwitchView(Context context,AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}

	public void init(){
				
		//载入图片资源
		 bg_on_o = BitmapFactory.decodeResource(getResources(), R.drawable.switch_open);//open的图片
		 bg_off_o = BitmapFactory.decodeResource(getResources(), R.drawable.switch_close);//关闭的图片
		 slipper_btn_o = BitmapFactory.decodeResource(getResources(), R.drawable.zh_switch_point);//红点
		
		 //计算实际应该调整的比例
		 Matrix matrix = new Matrix();
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics dm = new DisplayMetrics();
		 wm.getDefaultDisplay().getMetrics(dm);
		 int width = dm.widthPixels;
		 // Screen scale factor; e.g. on a 720-pixel-wide screen wb_d is 720/1080, about 0.667.
		 float wb_d = width/1080f; //1080是设计用的屏幕宽度
		 
		 float width_on = bg_on_o.getWidth();
		 float height_on = bg_on_o.getHeight();
		 
		 // Factors that map the on-background to 160x80 design pixels; the same matrix scales all
		 // three bitmaps, so the slider keeps its size relative to the track. E.g. a 320x160
		 // source on a 1080 screen gets 0.5 on each axis.
		 float wb = 160/width_on;
		 float hb = 80/height_on;
		 matrix.postScale(wb*wb_d,hb*wb_d);//缩放成实际使用
		 
		 slipper_btn = Bitmap.createBitmap(slipper_btn_o, 0, 0, slipper_btn_o.getWidth(),slipper_btn_o.getHeight(), matrix, true);
		 bg_on = Bitmap.createBitmap(bg_on_o, 0, 0, bg_on_o.getWidth(),bg_on_o.getHeight(), matrix, true);
		 bg_off = Bitmap.createBitmap(bg_off_o, 0, 0, bg_off_o.getWidth(),bg_off_o.getHeight(), matrix, true);
		 
		 
		 setOnClickListener(this);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;
		
		
		//开关背景
		if(nowStatus == false){
			canvas.drawBitmap(bg_off, matrix, paint);
			
		}else{
			canvas.drawBitmap(bg_on, matrix, paint);
		}
		
		
		//红点
		if(onSlip){
			// While sliding, the slider is centred on nowX, and past the track end it is pinned
			// there.
			if(nowX>=bg_on.getWidth()){
				x = bg_on.getWidth()-slipper_btn.getWidth()/2;
			}else{
				x = nowX-slipper_btn.getWidth()/2;
			}
			
		}else{
			if(nowStatus == false){
				x=0;
				
			}else{
				x=bg_on.getWidth()-slipper_btn.getWidth();
			}
		}
		
		
		// Final clamp keeps the slider between 0 and the background width minus the slider width.
		if(x<0){
			x=0;
		}
		else if(x>bg_on.getWidth()-slipper_btn.getWidth()){
			x=bg_on.getWidth()-slipper_btn.getWidth();
		}
		
		canvas.drawBitmap(slipper_btn, x, 0, paint);
	}

	

	@Override
	public void onClick(View v) {
		// Tests nowX rather than nowStatus; this method and setChecked keep the two in step, with
		// nowX 0 exactly when the switch is off.
		if(nowX == 0f){
			nowStatus = true;
			nowX=bg_on.getWidth()-slipper_btn.getWidth();
			if(clickListener!=null){
				clickListener.OnClickChanged(this, nowStatus);
			}
			Log.e("su","if-->"+nowX);
		}else{
			nowStatus = false;
			nowX=0;
			if(clickListener!=null){
				clickListener.OnClickChanged(this, nowStatus);
			}
			Log.e("su","else-->"+nowX);
		}
		invalidate();
	}

	public void setOnClickChangedListener(OnClickChangedListener clickChangedListener){
		this.clickListener = clickChangedListener;
	}
	
	public interface OnClickChangedListener{
		void OnClickChanged(SwitchView v, boolean checkState);
	}
	
	public boolean isChecked(){
		return nowStatus;
	}
	
	/**
	 * Does not call the listener, so changes made in code are silent. For true, nowX becomes the
	 * full background width; onDraw's clamp still draws the slider at the right end, and onClick
	 * only checks nowX against 0.
	 */
	public void setChecked(boolean isChecked){
		if (isChecked ) {
			nowX = bg_off.getWidth();
		}else{
			nowX = 0;
		}
		nowStatus = isChecked;
		invalidate();
	}
}
