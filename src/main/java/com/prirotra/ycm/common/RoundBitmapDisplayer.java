package com.prirotra.ycm.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays image cropped to a circle.
 */
public final class RoundBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Display image cropped to a circle
	 */
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {  
		// loadedFrom is not used, so images from every source are shown the same way, as the
		// circular copy.
		Bitmap roundBitmap = Utils.getCircleBitmap(bitmap);
		imageAware.setImageBitmap(roundBitmap);
	}
	
}
