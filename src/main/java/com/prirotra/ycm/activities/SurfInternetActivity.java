/*
 * Shows a web page inside the activity. onCreate clears a pending notification, and initView reads
 * the "title" and "url" extras, configures JavaScript and zoom, and loads the URL. setListener
 * then wires the navigation bar's back button. The show_navigation_bar extra, true when absent,
 * can hide the bar; the nested WebViewClientEx brings it back on a load error, on an SSL error, or
 * for a URL containing page_pay_result.html. Both the bar's back button and the system back key
 * finish with RESULT_OK, so a caller waiting for a result sees OK either way.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.view.NavigationBarView;

/**
 * 
 * 冲浪模式activity，用来打开一个网页
 * 
 */
public class SurfInternetActivity extends Activity {

    /**
     * Log tag used by WebViewClientEx when a page fails to load.
     */
    public static final String TAG = "SurfInternetActivity";
    /** intent参数 */
    public static final String KEY_SHOW_NAVIGATION_BAR = "show_navigation_bar";
    private WebView webView;
    private NavigationBarView navigationBarView;
    private TextView surf_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surf_internet);
        // 清除消息通知
        NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification whose id LoadData returns for "activity_message", so opening
        // this screen dismisses that notification.
        manger.cancel(LoadData.getNotifyId("activity_message"));

        // initView must run first because setListener and the visibility check below both use
        // navigationBarView, which initView assigns.
        initView();
        setListener();

        Intent intent = getIntent();
        if (intent != null) {
            boolean show_navigation_bar = intent.getBooleanExtra(KEY_SHOW_NAVIGATION_BAR, true);
            if (!show_navigation_bar) {
                navigationBarView.setVisibility(View.GONE);
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // If an extra is missing, the null title and url are passed on unchanged to setTitle and
        // loadUrl.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        navigationBarView = (NavigationBarView) findViewById(R.id.surf_internet_NavigationBarView);
        navigationBarView.setTitle(title);

        surf_tv = (TextView) findViewById(R.id.surf_tv);
        webView = (WebView) findViewById(R.id.surf_webview);
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // ---支持缩放，默认为true。---
            webSettings.setSupportZoom(true);
            // Lets the WebView honour a page's viewport meta tag instead of laying out at the
            // screen width.
            webSettings.setUseWideViewPort(true);
            // ---辅助WebView设置支持缩放---
            webSettings.setBuiltInZoomControls(true);
            // Pinch zoom stays available through the built-in zoom support while the on-screen
            // zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);


        } catch (Exception e) {
        }
        // 保证可以依赖webview进行超链接的Web页面打开，不调用系统默认浏览器内核去加载html
        webView.setWebViewClient(new WebViewClientEx());
        webView.loadUrl(url);
    }

    private void setListener() {
        navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gives the same result as onBackPressed, so both exits look identical to the
                // caller.
                setResult(Activity.RESULT_OK);
                finish();

            }
        });
    }

    private class WebViewClientEx extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 当加载出现错误时如看不到网络，或打不开页面的时候调用
            Log.d(TAG, "onReceivedError:" + failingUrl);

            // Forces the bar visible so the user can still leave even if the screen was opened
            // with the bar hidden; surf_tv then takes the WebView's place.
            if (navigationBarView.getVisibility() == View.GONE) {
                navigationBarView.setVisibility(View.VISIBLE);
            }
            surf_tv.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 当初始化界面或者跳转到新界面时调用

            if (url.contains("page_pay_result.html")) {
                if (navigationBarView.getVisibility() == View.GONE) {
                    navigationBarView.setVisibility(View.VISIBLE);
                }
            }
            view.loadUrl(url);
            // 如果返回false则是调用系统的默认内核去处理加载网络，true则是不调用，因为前面调用过一次了，所以到此应结束方法
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时由默认实现取消加载
            super.onReceivedSslError(view, handler, error);
            // After the default handling of a certificate error, the bar is shown so the user is
            // not stuck on a blank page.
            if (navigationBarView.getVisibility() == View.GONE) {
                navigationBarView.setVisibility(View.VISIBLE);
            }
        }

    }

    // 点击返回键的处理方法
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();

    }

}
