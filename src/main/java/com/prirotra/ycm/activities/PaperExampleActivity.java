/*
 * Shows the example picture layout and closes itself on any touch reaching the activity.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.prirotra.ycm.R;

/**
 * 显示示例图片，触摸任意处关闭
 */
public class PaperExampleActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paperexample_activity);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Returning true marks the touch as consumed.
		return true;
	}
}
