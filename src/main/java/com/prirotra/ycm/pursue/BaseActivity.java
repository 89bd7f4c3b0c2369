/*
 * Builds a shared screen frame that other activities extend: a base layout with header, header
 * shadow, content, loader and message areas, where subclass content is placed inside the content
 * area. Network requests go through the shared SVolley queue, tagged so that they are cancelled
 * when the screen finishes; requests that ask for it get listeners that show error toasts while
 * the screen is visible. A subclass calls setLoaderEnable(true) after onCreate, then finishLoader
 * fades the loader out and shows either the content or a message. The visible flag is set in
 * onStart and cleared in onStop, and both toasts and the application's foreground check read it.
 */
package com.prirotra.ycm.pursue;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirotra.ycm.pursue.model.BaseModel;
import com.prirotra.ycm.pursue.utils.Constants;
import com.prirotra.ycm.pursue.volley.GsonRequest;
import com.prirotra.ycm.pursue.volley.SVolley;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

	private static final String TAG = "BaseActivity";
	
    private SVolley mVolley;
    
    private ImageLoader mImageLoader;
    
    // 每个Activity都加入一个默认的Tag，来保证在Destroy的时候取消掉所有的请求;
    // 同时允许给特定的请求一个Tag， 可以手动来取消;
    private String mVolleyTag;
    
    // 存放其他请求的Tag，在Activity结束的时候，自动取消掉。
    private List<Object> mVolleyTagList;
    
    private LayoutInflater mInflater;
    
    private ViewGroup mHeaderShadowContainer;
    
    private ViewGroup mHeaderContainer;
    
    private ViewGroup mContentContainer;
    
    
    // Loader由子类通过setLoaderEnable触发，finishLoader时淡出。
    private ViewGroup mLoaderContainer;
    private boolean mLoaderEnable = false;
    
    private ViewGroup mMessageContainer;
    
    // 记录当前的Activity是否显示中。
    private boolean mIsVisible = false;
    
    /**
     * Reacts only when the screen is visible and the reply is a BaseModel flagged for an error
     * toast; a system or connection error code picks the matching message, and any other code
     * shows nothing.
     */
    private Response.Listener<Object> mResponseListener = new Response.Listener<Object>() {
        @Override
        public void onResponse(Object response) {
            if (isVisible()) {
            	if (response instanceof BaseModel) {
            		BaseModel obj = (BaseModel)response;
            		if (obj.isErrorTost()) {
            			if (Constants.Network.ERROR_SYSTEM.equals(obj.getErrorCode()))	{
                			Toast.makeText(getApplicationContext(), 
                					R.string.ycm_error_system, Toast.LENGTH_SHORT).show();
            			} else if (Constants.Network.ERROR_CONNECTION.equals(obj.getErrorCode()))	{
                			Toast.makeText(getApplicationContext(), 
                					R.string.ycm_error_connection, Toast.LENGTH_SHORT).show();
            			}
            			
            		}
            	}
            }
        }
    };
    
    /**
     * Any Volley failure shows the connection message, but only while the screen is visible, so
     * failures that arrive after onStop stay silent.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isVisible()) {
            	Toast.makeText(getApplicationContext(), 
            			R.string.ycm_error_connection, Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mVolley = SVolley.getInstance(getApplicationContext());
        mImageLoader = mVolley.getImageLoader();
        mVolleyTag = String.valueOf(TAG + "#" + System.currentTimeMillis());
        
        // Calls the superclass version because this class's own setContentView writes into
        // mContentContainer, which is still null here; the base layout must be in place before the
        // findViewById lookups below.
        super.setContentView(R.layout.ycm_activity_base);
        mInflater = LayoutInflater.from(this);
        mHeaderContainer = (ViewGroup)findViewById(R.id.headerContainer);
        mHeaderShadowContainer = (ViewGroup)findViewById(R.id.headerShadowContainer);
        mContentContainer = (ViewGroup)findViewById(R.id.contentContainer);
        mLoaderContainer = (ViewGroup)findViewById(R.id.loaderContainer);
        mMessageContainer = (ViewGroup)findViewById(R.id.messageContainer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsVisible = true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsVisible = false;
        // 区分是因为暂停而停止 还是因为主动要退出而停止
        if (isFinishing()) {
        	mVolley.getRequestQueue().cancelAll(mVolleyTag);
        	// 取消掉所有客户端的请求
        	if (mVolleyTagList != null) {
        		for(Object tag : mVolleyTagList) {
        			mVolley.getRequestQueue().cancelAll(tag);
        		}
        	}
        }
    }
    
    @Override 
    protected void onDestroy() {
    	super.onDestroy();
    	// Repeats the default-tag cancel for the case where onStop did not see isFinishing() as
    	// true; tags in the extra list are not cancelled here.
    	mVolley.getRequestQueue().cancelAll(mVolleyTag);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
    
    public <T> void addRequestToQueue(Request<T> req) {
        addRequestToQueue(req, mVolleyTag);
    }
    
    public <T> void addRequestToQueue(Request<?> req, String tag) {
        addRequestToQueue(req, tag, true);
    }
    
    /**
     * A null or empty tag leaves the request untagged, so nothing cancels it automatically. A tag
     * other than the default is recorded for cancellation only when autoCancel is true; for
     * example, tag "detail" with autoCancel true is cancelled at finish, but with false it keeps
     * running after the screen closes.
     */
    public <T> void addRequestToQueue(Request<?> req, String tag, boolean autoCancel) {
        if (!TextUtils.isEmpty(tag)) {
        	if (mVolleyTag != null && !mVolleyTag.equals(tag) && autoCancel) {
        		if (mVolleyTagList == null) {
        			mVolleyTagList = new ArrayList<Object>();
        		}
        		if (!mVolleyTagList.contains(tag)) {
        			mVolleyTagList.add(tag);
        		}
        	}
            req.setTag(tag);
        }
        // For requests that toast their errors, the shared listeners above are added beside the
        // caller's own; GsonRequest hands each reply to both.
        if (req instanceof GsonRequest) {
                // Unchecked cast: T is whatever the caller's generic call site chose, not
                // something checked against the request.
                GsonRequest<T> gsonReuest = (GsonRequest<T>) req;
                if (gsonReuest.isToastError()) {
                    gsonReuest.setListener(mResponseListener);
                    gsonReuest.setErrorListener(mErrorListener);
                }
        }
        mVolley.addToRequestQueue(req);
    }
    
    public SVolley getVolley() {
    	return mVolley;
    }
    
    @Override
    public void setContentView(int resId) {
    	// Replaces rather than appends, so repeated calls swap the subclass layout; it requires
    	// onCreate to have run first.
    	mContentContainer.removeAllViews();
        mInflater.inflate(resId, mContentContainer, true);
    }
    
    @Override
    public void setContentView(View view) {
    	mContentContainer.removeAllViews();
    	mContentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Also makes the header area visible; the given layout is inflated and attached directly into
     * the header container.
     */
    public void setHeaderView(int resId) {
    	mHeaderContainer.removeAllViews();
    	mHeaderContainer.setVisibility(View.VISIBLE);
        mInflater.inflate(resId, mHeaderContainer, true);
    }

    public void setHeaderView(View view) {
    	mHeaderContainer.removeAllViews();
    	mHeaderContainer.setVisibility(View.VISIBLE);
    	mHeaderContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * finishLoader does nothing unless this has been called with true, so it must come before any
     * finishLoader call.
     */
    public void setLoaderEnable(boolean enable)	{
    	mLoaderEnable = enable;
    	if (enable) {
    		mLoaderContainer.setVisibility(View.VISIBLE);
    	} else {
    		mLoaderContainer.setVisibility(View.GONE);
    	}
    }
    
    /**
     * With no arguments, loading counts as successful and the content is revealed.
     */
    public void finishLoader() {
    	finishLoader(true, null);
    }
    
    public void finishLoader(boolean result) {
    	finishLoader(result, null);
    }
    
    /**
     * A string always means failure; for example, finishLoader("timeout") shows "timeout" in the
     * message area.
     */
    public void finishLoader(String msg) {
    	finishLoader(false, msg);
    }
    
    public void finishLoader(int stringId) {
    	finishLoader(getResources().getString(stringId));
    }

    /**
     * Skipped while the activity is finishing so that no animation starts during teardown; a
     * failure with a null or empty message falls back to the ycm_error_msg resource.
     */
    public void finishLoader(boolean result, String msg) {
    	if (mLoaderEnable && !isFinishing()) {
    		if (result) {
    			showContentWithAnima();
    		} else {
    			showMessageWithAnima(TextUtils.isEmpty(msg) ? 
    					getResources().getString(R.string.ycm_error_msg) : msg);
    		}
    	}
    }
    
    public void setHeaderShadowEnable(boolean enable) {
    	if (enable) {
    		mHeaderShadowContainer.setVisibility(View.VISIBLE);
    	} else {
    		mHeaderShadowContainer.setVisibility(View.GONE);
    	}
    }
    
    /**
     * True only between onStart and onStop.
     */
    public boolean isVisible() {
    	return mIsVisible;
    }
    
    /**
     * The text is written only when the message area is still GONE, so a second failure while it
     * is already shown keeps the first message. The loader fades from full opacity to transparent
     * over the platform's long animation time and becomes GONE when the fade ends.
     */
    private void showMessageWithAnima(String msg) {
    	int duration = getResources().getInteger(android.R.integer.config_longAnimTime);
		if (mMessageContainer.getVisibility() == View.GONE) {
			mMessageContainer.setVisibility(View.VISIBLE);
			TextView textView = (TextView) mMessageContainer.findViewById(R.id.base_activity_msg);
			textView.setText(msg);
		}
		if (mLoaderContainer.getVisibility() == View.VISIBLE) {
			mLoaderContainer.setAlpha(1.f);
			ObjectAnimator fadeOutAnima = ObjectAnimator.ofFloat(mLoaderContainer, "alpha", 1.f, 0.f);
			fadeOutAnima.setDuration(duration);
			fadeOutAnima.addListener(new Animator.AnimatorListener() {
		        @Override
		        public void onAnimationStart(Animator animation) {}
		        @Override
		        public void onAnimationRepeat(Animator animation) {}
		        @Override
		        public void onAnimationEnd(Animator animation) {
		        	mLoaderContainer.setVisibility(View.GONE);
		        }
		        @Override
		        public void onAnimationCancel(Animator animation) {}
		    });
			fadeOutAnima.start();
		}
    }
    
    /**
     * Same fade as the message path, but reveals the content area instead; the content is made
     * visible only if it is currently GONE.
     */
    private void showContentWithAnima() {
    	int duration = getResources().getInteger(android.R.integer.config_longAnimTime);
		if (mContentContainer.getVisibility() == View.GONE) {
			mContentContainer.setVisibility(View.VISIBLE);
		}
		if (mLoaderContainer.getVisibility() == View.VISIBLE) {
			mLoaderContainer.setAlpha(1.f);
			ObjectAnimator fadeOutAnima = ObjectAnimator.ofFloat(mLoaderContainer, "alpha", 1.f, 0.f);
			fadeOutAnima.setDuration(duration);
			fadeOutAnima.addListener(new Animator.AnimatorListener() {
		        @Override
		        public void onAnimationStart(Animator animation) {}
		        @Override
		        public void onAnimationRepeat(Animator animation) {}
		        @Override
		        public void onAnimationEnd(Animator animation) {
		        	mLoaderContainer.setVisibility(View.GONE);
		        }
		        @Override
		        public void onAnimationCancel(Animator animation) {}
		    });
			fadeOutAnima.start();
		}
    }
}
