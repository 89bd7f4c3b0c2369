// Stand-in for the social SDK's WeChat callback screen. WeChat would open it with its answer;
// there is no WeChat app here, so it has nothing to pass on and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
