/*
 * Static readers of device and app facts. Brand, model and OS version come from android.os.Build.
 * The calling app's version name, version code and packaged channel id come from PackageManager.
 * Package lookups don't throw to the caller: on a missing package they print the stack trace and
 * return empty text or 0.
 */
package com.pelnoria.union.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备和应用信息
 */
public class AndroidUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        // SDK_INT is an int and is returned as text, e.g. 30 becomes "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    //分包渠道号，打包时写在application的meta-data "cpsid"中
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is required; without it metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("cpsid") != null) {
                // String.valueOf also covers non-string meta-data, e.g. a numeric value declared
                // in the manifest comes back as an Integer and is returned as its digits.
                return String.valueOf(info.metaData.get("cpsid"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
