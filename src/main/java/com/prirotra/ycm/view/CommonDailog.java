/*
 * Modal waiting dialog that shows progress_layout with a message line the caller can change; back
 * presses and touches outside do not dismiss it.
 */
package com.prirotra.ycm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.prirotra.ycm.R;

/**
 * 显示等待的Dialog
 * 
 */
public class CommonDailog extends Dialog
{
	private TextView mMessage = null;
	private boolean mIsCancelable = false;
	Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            当前环境上下文
	 */
	public CommonDailog(Context context)
	{
		super(context, R.style.loading_dialog);
		this.mContext = context;
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException.
		setOwnerActivity((Activity) context);
		setContentView(R.layout.progress_layout);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.progress_title);
	}

	/**
	 * 设置消息内容
	 * 
	 * @param title
	 *            String 消息内容
	 */
	public void setMessage(String title)
	{
		mMessage.setText(title);
	}
	

	public void setMessage(int title){
		mMessage.setText(title);
	}
	

	public boolean isCancelable()
	{
		return mIsCancelable;
	}

	/**
	 * Only records the flag that isCancelable returns; the dialog's own cancel behaviour stays as
	 * the constructor set it.
	 */
	public void setisCancelable(boolean isCancelable)
	{
		this.mIsCancelable = isCancelable;
	}

}
