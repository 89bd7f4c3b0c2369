/*
 * Shows a swipeable gallery of the image addresses in the "photolist" extra, with a caption that
 * is updated on each page change. The adapter builds one ImageView per page and loads it through
 * the shared ImageLoader, which is configured here first if it is not yet set up.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.view.NavigationBarView;

/**
 * 查看保单照片：左右翻看"photolist"（图片地址数组）里的照片，底部显示“第几张/共几张”。
 */
public class PhotoViewActivity extends Activity {

	private String[] photos;
	private ViewPager viewPager;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 调用方只在至少有一张照片时打开本页
		photos = getIntent().getStringArrayExtra("photolist");
		if (!ImageLoader.getInstance().isInited()) {
			Utils.configImageLoader(this);
		}

		setContentView(R.layout.activity_photo_view);
		NavigationBarView navigationBarView = (NavigationBarView) findViewById(R.id.photo_view_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		indexText = (TextView) findViewById(R.id.photo_view_index);
		viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex(position);
			}
		});
		// onPageSelected does not fire for the first page, so the caption is set here.
		updateIndex(0);
	}

	private void updateIndex(int position) {
		// The caption is one-based: position 0 of 3 photos shows 1/3.
		indexText.setText((position + 1) + "/" + photos.length);
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own ImageView, so comparing identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoViewActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(photos[position], imageView);
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are created and removed as the user swipes; only the pages that ViewPager
			// keeps are alive.
			container.removeView((View) object);
		}
	}
}
