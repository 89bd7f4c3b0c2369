/*
 * Hosts the navigation view that the navigation SDK builds from the intent extras, and forwards
 * each lifecycle callback and the back key to the BNavigator instance so the SDK drives what is
 * shown.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.nplatform.comapi.map.NMapView;

/**
 * 导航界面：显示导航SDK按MapActivity传来的参数生成的导航视图，生命周期交给BNavigator。
 */
public class BNavigatorActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建导航地图
		NMapView nMapView = BaiduNaviManager.getInstance().createNMapView(this);
		// 创建导航视图
		View navigatorView = BNavigator.getInstance().init(BNavigatorActivity.this,
				getIntent().getExtras(), nMapView);
		// 填充视图
		setContentView(navigatorView);
	}

	@Override
	public void onResume() {
		super.onResume();
		BNavigator.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		BNavigator.getInstance().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BNavigator.getInstance().onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity by itself; closing is left to
		// BNavigator.
		BNavigator.getInstance().onBackPressed();
	}
}
