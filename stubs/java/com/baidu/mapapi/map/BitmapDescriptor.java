// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, from a drawable resource
// (decoded on first use with the context SDKInitializer recorded) or from a ready Bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {
	private final int mResId;
	private Bitmap mBitmap;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	/** Null when the icon can't be decoded (SDK not initialised, or not a bitmap resource). */
	public Bitmap getBitmap() {
		if (mBitmap == null && mResId != 0) {
			Context context = SDKInitializer.getContext();
			if (context != null) {
				mBitmap = BitmapFactory.decodeResource(context.getResources(), mResId);
			}
		}
		return mBitmap;
	}

	/** Frees the decoded bitmap; a later getBitmap decodes it again. */
	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
