/*
 * Holds the WeChat app identifier in a public, non-final static field anyone can reassign.
 */
package com.prirotra.ycm.wxapi;

public class Constants {
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
