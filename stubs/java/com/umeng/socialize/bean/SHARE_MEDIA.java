// Stand-in for the social SDK's platform list (the platforms the app signs in with).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
