/*
 * A message dialog with a title, a detail text and an OK button that dismisses it. The constructor
 * only stores the strings; onCreate, which runs on the first show, inflates the layout and copies
 * them into the views.
 */
package com.prirotra.ycm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirotra.ycm.R;

public class PointDialog extends AlertDialog {

	private Button okButton;
	
	private TextView titletextView;
	private TextView detailtextView;
	private String detail;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.point_dialog);
		okButton = (Button) findViewById(R.id.point_dialog_ok);
		titletextView = (TextView) findViewById(R.id.point_dialog_title);
		detailtextView = (TextView) findViewById(R.id.point_dialog_detail);
		// The views exist only from here on, so the texts are applied now rather than in the
		// constructor.
		titletextView.setText(title);
		detailtextView.setText(detail);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public PointDialog(Context context, String title,String detail) {
		super(context);
		this.title = title;
		this.detail = detail;
	}
}
