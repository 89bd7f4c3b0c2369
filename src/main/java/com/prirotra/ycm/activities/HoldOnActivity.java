/*
 * Shows a page whose navigation-bar title comes from the launching intent's "title" extra, and
 * closes when the bar's left button is tapped.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirotra.ycm.R;
import com.prirotra.ycm.view.NavigationBarView;

public class HoldOnActivity extends Activity implements View.OnClickListener{
private NavigationBarView HoldBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holdon_activity);
		Intent intent = getIntent();
		// A missing extra gives null here, and that is passed to setTitle as it is.
		String title = intent.getStringExtra("title");
		
		HoldBar = (NavigationBarView) this.findViewById(R.id.holdon_NavigationBarView);
		HoldBar.getLeftBtn().setOnClickListener(this);
		HoldBar.setTitle(title);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		}
	}
}
