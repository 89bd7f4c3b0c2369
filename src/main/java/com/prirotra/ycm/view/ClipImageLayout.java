/*
 * Hosts an image-cropping pair: a zoomable image view with a border view stacked above it, built
 * by init from a bitmap. clip delegates to the zoom view to produce the cropped bitmap, so init
 * must run before clip.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirotra.ycm.R;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	private Context mContext;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Both child views get the same horizontal padding from common_margin. The border view is
	 * added second, so it draws over the image.
	 */
	public void init(Bitmap bitmap)
	{
		mZoomImageView = new ClipZoomImageView(mContext);
		mClipImageView = new ClipImageBorderView(mContext);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		int horizontalPadding = mContext.getResources()
				.getDimensionPixelSize(R.dimen.common_margin);
		mClipImageView.setHorizontalPadding(horizontalPadding);
		mZoomImageView.setHorizontalPadding(horizontalPadding);
		mZoomImageView.setImageBitmap(bitmap);
		addView(mZoomImageView, lp);
		addView(mClipImageView, lp);
	}

	/**
	 * 裁切图片
	 * 
	 */
	public Bitmap clip()
	{
		return mZoomImageView.clip();
	}

}
