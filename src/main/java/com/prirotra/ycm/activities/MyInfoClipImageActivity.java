/*
 * Lets the user crop the image named by the "imgPath" extra and saves the crop as a JPEG under
 * PICTURE_DIR, returning the saved path to the caller. onCreate loads the source bitmap through
 * Utils.getClipImageByPath and hands it to ClipImageLayout for cropping. Tapping the done button
 * clips, writes the file, sets the result and finishes. The source bitmap is recycled in
 * onDestroy, and the clipped one right after saving.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.view.ClipImageLayout;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyInfoClipImageActivity extends Activity {
	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	public static final String PICTURE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/ycm/headphoto/";
	private ClipImageLayout mClipImageLayout;
	private NavigationBarView bar;
	/**
	 * Comes from the "type" extra and defaults to 0. A value of 0 writes to the fixed name
	 * user_head_clip.jpg, so each save replaces the last one. Any other value, for example 1,
	 * gives PICTURE_DIR plus the current millisecond count plus ".jpg".
	 */
	private int type = 0;
	/**
	 * The uncropped source image is kept in a field so onDestroy can recycle it.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_myinfo_cutpicture_activity);
		initViews();
	}

	private void initViews() {
		String title = getIntent().getStringExtra("title");
		bar = (NavigationBarView) findViewById(R.id.cutpic_NavigationBarView);
		bar.setTitle(title);
		bar.getEditBtn().setVisibility(View.VISIBLE);
		bar.getEditBtn().setText("完成");
		bar.getEditBtn().setOnClickListener(viewOnClickListener);
		bar.getLeftBtn().setOnClickListener(viewOnClickListener);

		Intent intent = getIntent();
		String imagePath = intent.getStringExtra("imgPath");
		type = intent.getIntExtra("type", 0);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		bitmap = Utils.getClipImageByPath(imagePath);
		mClipImageLayout.init(bitmap);
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			// Repeat taps that arrive too quickly are ignored, so one crop is not saved twice.
			if (!Utils.isFastDoubleClick()) {
				// 左侧按钮
				if (viewId == R.id.left_layout) {
					finish();
				}
				// 完成
				else if (viewId == R.id.nav_edit_btn) {
					// This local bitmap shadows the field. It is the cropped copy and is recycled
					// once it has been written.
					Bitmap bitmap = mClipImageLayout.clip();
					FileOutputStream stream = null;
					File dir = new File(PICTURE_DIR);
					String path = null;
					if (type == 0) {
						path = PICTURE_DIR + "user_head_clip.jpg";
					} else {
						path = PICTURE_DIR + System.currentTimeMillis()
								+ ".jpg";
					}
					try {
						// The directory has to exist before the stream opens, or FileOutputStream
						// throws and the result becomes RESULT_CANCELED.
						if (!dir.exists()) {
							dir.mkdirs();
						}
						stream = new FileOutputStream(path);
						// JPEG at quality 100, the highest setting.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								stream);
						File file = new File(path);
						// Registers the saved file for deletion when the VM exits.
						file.deleteOnExit();
					} catch (Exception e) {
						e.printStackTrace();
						// A null path is passed back under "imgPath" and selects RESULT_CANCELED
						// below.
						path = null;
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
								path = null;
							}
						}
						// The result is set inside finally, so the activity finishes with a result
						// whether the save worked or failed.
						Intent intent = new Intent();
						intent.putExtra("imgPath", path);
						setResult(path != null ? RESULT_OK : RESULT_CANCELED, intent);
						bitmap.recycle();
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

}
