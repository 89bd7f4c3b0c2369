/*
 * Dialog that lets the user pick one of three sex options and reports the choice back to the host
 * activity. The constructor stores the host and the current code (1 male, 0 female, -1 other);
 * onCreate inflates the layout, wires one shared click listener to the three option rows and the
 * cancel button, and pre-checks the matching box. A row click checks only its own box, calls
 * setSexText on the host with that row's code, then dismisses. The host must be a MyInfoActivity,
 * because the listener casts it.
 */
package com.prirotra.ycm.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.MyInfoActivity;

public class SexChooseDialog extends AlertDialog {
	private Activity activity;
	private LinearLayout manLayout, womanLayout, secretLayout;
	private Button sex_btn_cancle;
	private CheckBox manCB, womanCB, secretCB;
	//記錄當前選中了哪個男：1，女：0，其他狀態：-1
	private int sign;

	public SexChooseDialog(Activity activity,int sign) {
		super(activity);
		this.activity = activity;
		this.sign = sign;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex_choose_dialog);
		manLayout = (LinearLayout) findViewById(R.id.manLayout);
		manLayout.setOnClickListener(viewOnClickListener);
		womanLayout = (LinearLayout) findViewById(R.id.womanLayout);
		womanLayout.setOnClickListener(viewOnClickListener);
		secretLayout = (LinearLayout) findViewById(R.id.secretLayout);
		secretLayout.setOnClickListener(viewOnClickListener);
		sex_btn_cancle = (Button) findViewById(R.id.sex_btn_cancle);
		sex_btn_cancle.setOnClickListener(viewOnClickListener);
		manCB = (CheckBox) findViewById(R.id.manCB);
		womanCB = (CheckBox) findViewById(R.id.womanCB);
		secretCB = (CheckBox) findViewById(R.id.secretCB);
		
		//将之前选择的男或者女给显示
		if(sign==-1){
			secretCB.setChecked(true);
		}else if(sign==1){
			manCB.setChecked(true);
		}else if(sign==0){
			womanCB.setChecked(true);
		}
	}

	/**
	 * Dispatches on the clicked view's id; the cancel button only dismisses, so the host is never
	 * called and keeps its previous value.
	 */
	private android.view.View.OnClickListener viewOnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.sex_btn_cancle) {
				dismiss();
			} else if (id == R.id.manLayout) {
				manCB.setChecked(true);
				womanCB.setChecked(false);
				secretCB.setChecked(false);
				//修改MyInfoActivity中的性别显示
				((MyInfoActivity)activity).setSexText(1);
				dismiss();
			} else if (id == R.id.womanLayout) {
				manCB.setChecked(false);
				womanCB.setChecked(true);
				secretCB.setChecked(false);
				//修改MyInfoActivity中的性别显示
				((MyInfoActivity)activity).setSexText(0);
				dismiss();
			} else if (id == R.id.secretLayout) {
				manCB.setChecked(false);
				womanCB.setChecked(false);
				secretCB.setChecked(true);
				//修改MyInfoActivity中的性别显示
				((MyInfoActivity)activity).setSexText(-1);
				dismiss();
			}

		}
	};

}
