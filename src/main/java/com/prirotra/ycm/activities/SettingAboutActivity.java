/*
 * Shows the about screen, whose navigation bar's left button closes the activity and whose text
 * view shows this app's version name from the package manager.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.view.NavigationBarView;

public class SettingAboutActivity extends Activity implements View.OnClickListener{
	private NavigationBarView aboutBar;
	private TextView version_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_activity);
		initViews();
	}

	private void initViews() {
		aboutBar = (NavigationBarView) findViewById(R.id.setting_about_NavigationBarView);
		aboutBar.getLeftBtn().setOnClickListener(this);
		version_num = (TextView)findViewById(R.id.version_num);
		// Shows the package's versionName, which is null if the lookup failed.
		version_num.setText(getLocalVersionCode());
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_layout:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Despite the name, this returns PackageInfo.versionName; if NameNotFoundException is thrown,
	 * it prints the stack trace and returns null.
	 */
	public  String getLocalVersionCode() {
		String versionCode = null;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
}
