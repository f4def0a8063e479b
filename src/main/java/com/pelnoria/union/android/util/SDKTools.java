/*
 * Static helpers for devices, processes and files. They give a device identifier with a fallback,
 * the Wi-Fi MAC, the current process name and a null-or-empty test. They also read and write small
 * UTF-8 text files under the external-storage root. The identifier and MAC helpers return empty
 * text rather than null. Both file helpers log and swallow IOExceptions, so callers get an empty
 * string or a silent no-op.
 */
package com.pelnoria.union.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 设备标识、进程名和外部存储上的小文件
 */
public class SDKTools {

    private static final String TAG = "SDKTools";

    //IMEI，系统拒绝时用Android ID
    public static String GetIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may throw when the phone permission is missing, or return null; either
            // way the code falls back to ANDROID_ID below.
            imei = manager.getDeviceId();
        } catch (Exception e) {
            Log.d(TAG, "IMEI not available: " + e);
        }
        // Also catches an empty IMEI, not only null.
        if (isNullOrEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    public static String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getAppProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches by pid, since several processes of one app can share its package; if
                // none matches, the package name is returned.
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    //读取外部存储上的文件，不存在时返回空字符串
    public static String getFromSDCard(String fileName) {
        // The name is resolved relative to the external-storage root and may include
        // subdirectories.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!file.exists()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            // The buffer is sized from the file length, so this suits small files. The loop keeps
            // reading because one read may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int len = in.read(data, read, data.length - read);
                // On an early end of stream only the bytes read so far are decoded.
                if (len < 0) {
                    break;
                }
                read += len;
            }
            in.close();
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "读取文件失败 " + fileName, e);
            return "";
        }
    }

    public static void saveToSDCard(String fileName, String content) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try {
            // Creates missing parent directories; a failure there shows up as an IOException from
            // the stream below.
            file.getParentFile().mkdirs();
            // FileOutputStream truncates, so each save replaces the whole file; the real-name test
            // relies on this to reset its trial file.
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "保存文件失败 " + fileName, e);
        }
    }
}
