/*
 * Reacts to connectivity broadcasts by building one multi-line log message with the mobile and
 * Wi-Fi connection states and the active network type. When no network is active, it also shows a
 * long toast. The toast appears only while the application reports that it is in the foreground.
 * In the background the change is just logged.
 */
package com.prirotra.ycm.pursue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.prirotra.ycm.pursue.PursueMarketApplication;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.utils.Slog;

/**
 * 监听网络变化广播
 * 
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device lacks that network type, so each block below
        // checks for null before reading it.
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null active network means there is no connection at all, and that is the only case
        // that shows the toast.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        StringBuilder sb = new StringBuilder();
        
        if (mobNetInfo != null) {
            sb.append("---------- \n");
            sb.append("mobile isConnected:" + mobNetInfo.isConnected());
            sb.append("\n");
        }
        if (wifiNetInfo != null) {
            sb.append("wifi isConnected:" + wifiNetInfo.isConnected());
            sb.append("\n");
        }
        if (activeNetInfo != null) {
            sb.append("active:" + activeNetInfo.getTypeName());
            sb.append("\n");
        } else {
            sb.append("active = null");
            sb.append("\n");
        }
        
        if (PursueMarketApplication.get().isOnForground()) { //只在应用前台运行时提示
            sb.append("app is on Foreground\n");
            if (activeNetInfo == null) {
                Toast.makeText(context, R.string.ycm_no_network, Toast.LENGTH_LONG).show();
            }
        } else {
            sb.append("app is on Background\n");
        }
        
        // A single log call per broadcast keeps the whole snapshot together in the log.
        Slog.i(sb.toString());
    }//on receive

}
