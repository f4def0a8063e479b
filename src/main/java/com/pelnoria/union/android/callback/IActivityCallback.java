/*
 * Lists the eleven activity events a channel plugin receives, the same set ExampleGameActivity
 * forwards to TowerUnionSDK: lifecycle steps, results, permissions and configuration changes.
 */
package com.pelnoria.union.android.callback;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 渠道插件实现，接收游戏Activity的生命周期
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onPause();

    void onResume();

    void onStart();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration configuration);
}
