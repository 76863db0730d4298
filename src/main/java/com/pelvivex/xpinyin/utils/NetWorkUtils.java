/*
 * Tells whether an active network exists and is connected; a null active network counts as
 * offline.
 */
package com.pelvivex.xpinyin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	/**
	 * 判断当前是否有可用的网络
	 */
	public static boolean isNetworkConnected(Context context){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
