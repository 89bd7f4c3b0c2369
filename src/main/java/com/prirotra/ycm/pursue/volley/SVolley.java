/*
 * Lazily created, process-wide holder of one Volley RequestQueue and an ImageLoader built on it,
 * with an in-memory LRU bitmap cache keyed by URL.
 */
package com.prirotra.ycm.pursue.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用一个请求队列和图片加载器
 */
public class SVolley {
	private static SVolley sInstance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private SVolley(Context context) {
		// The application context is used so the singleton does not hold on to the activity that
		// first asked for it.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// 最多缓存20张图
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
	}

	/**
	 * The context is used only on the first call; later arguments are ignored.
	 */
	public static synchronized SVolley getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SVolley(context);
		}
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}
}
