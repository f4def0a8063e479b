/*
 * Hands the Application to TowerUnionSDK and loads TowerUnionConfig from assets when the process
 * starts, before any activity runs.
 */
package com.pelnoria.union.android;

import android.app.Application;

/**
 * SDK的Application：在任何界面之前读取配置，闪屏页可以先发送设备打点
 */
public class TowerUnionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TowerUnionSDK.getInstance().setApplication(this);
        TowerUnionConfig.getInstance().init(this);
    }
}
