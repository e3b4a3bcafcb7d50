/*
 * Returns true only when ConnectivityManager reports an active network that is connected; no
 * active network at all yields null info and false.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class Note: 网络工具类
 */
public class NetWorkTools {

    /**
     * 网络是否连接
     */
    public static boolean isNetWorkConnect(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
