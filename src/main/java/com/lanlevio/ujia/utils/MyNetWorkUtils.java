/*
 * Reports whether the active network is connected or connecting, and when it is not and the caller
 * asks, shows the custom no-network toast.
 */
package com.lanlevio.ujia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlevio.ujia.R;

public class MyNetWorkUtils {
	/** 网络是否连接 */
	public static boolean isNetworkConnected(Context ctx, boolean isShowToast) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isConnected = false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			isConnected = info.isConnectedOrConnecting();
			if (isConnected) {
				return isConnected;
			}
		}
		// Reached when there is no active network or it is neither connected nor connecting.
		if (isShowToast) {
			ToastUtils.showMyToast(ctx, R.layout.layout_none_network);
		}
		return isConnected;
	}
}
