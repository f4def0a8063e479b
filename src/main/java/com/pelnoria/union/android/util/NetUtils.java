/*
 * Reports the active network's type name for a context, or NONE when offline.
 */
package com.pelnoria.union.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    public static final String NONE = "NONE";

    //当前网络类型：WIFI、MOBILE等，没有网络时为NONE
    public static String getNetName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but isn't connected yet also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // The text comes from NetworkInfo as the platform names it, e.g. WIFI or MOBILE.
        return info.getTypeName();
    }
}
