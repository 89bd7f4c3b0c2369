/*
 * Shows the help phone number from LoadData.getParams() and places a call to it when OK is
 * pressed; cancel only dismisses. If no number is available, the message keeps the layout's text
 * and OK simply dismisses. ACTION_CALL dials directly and needs the CALL_PHONE permission.
 */
package com.prirotra.ycm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;

public class ServiceHelpDialog extends AlertDialog {
	private Button dialog_btn_cancle;
	private Button dialog_btn_ok;
	private TextView dialog_msg;
	private Context context;
	
	public ServiceHelpDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_help_dialog);
		dialog_msg = (TextView) findViewById(R.id.dialog_msg);
		dialog_btn_cancle = (Button) findViewById(R.id.dialog_btn_cancle);
		dialog_btn_ok = (Button) findViewById(R.id.dialog_btn_ok);

		if (LoadData.getParams() != null && StringUtils.isNotEmpty(LoadData.getParams().help_number)) {
			dialog_msg.setText(LoadData.getParams().help_number + "");
		}

		dialog_btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read again at click time rather than reused from onCreate.
				if (LoadData.getParams() != null && StringUtils.isNotEmpty(LoadData.getParams().help_number)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadData.getParams().help_number));
					context.startActivity(intent);
				}
				dismiss();
			}
		});
	}
}
