/*
 * Title-less dialog built from ycm_dialog_custom_message, showing one line of text with an
 * optional spinner beside it. Callers set the message and spinner visibility before or while it is
 * shown.
 */
package com.prirotra.ycm.pursue.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prirotra.ycm.pursue.R;

/**
 * 只有一段文字的对话框, 可以在文字前显示一个转圈的进度条。
 */
public class CustomMessageDialog extends Dialog {
	private TextView mMessage;
	private View mProgress;

	public CustomMessageDialog(Context context) {
		super(context);
		// Must come before setContentView, since Android rejects window feature requests after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ycm_dialog_custom_message);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mProgress = findViewById(R.id.dialog_progress);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public void setProgressEnable(boolean enable) {
		// GONE removes the spinner from layout entirely rather than just hiding it.
		mProgress.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
}
