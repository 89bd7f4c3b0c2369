/*
 * Adds nothing to Umeng's WeChat callback activity, so all handling is inherited.
 */
package com.prirotra.ycm.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
