/*
 * Forwards the host activity's lifecycle, result, permission and configuration events to the
 * TowerUnionSDK singleton, and prints each SDK callback to standard output. onCreate registers the
 * listener first, then calls init and then login, so callbacks raised during init or login already
 * have a receiver. Every other override calls super and then the SDK method of the same name with
 * the same arguments. onBackPressed does not call super, so what back does is left to the SDK.
 */
package com.pelnoria.union.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.callback.ITowerUnionListener;
import com.pelnoria.union.android.entity.UserInfo;

/**
 * Example game: the game's part of the integration and no more. It prints every SDK callback.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("[game] main activity started");
        // The listener must be set before init and login run, or their callbacks would have no
        // receiver. Each method only prints the code and the result text.
        TowerUnionSDK.getInstance().setSDKListener(new ITowerUnionListener() {
            @Override
            public void TowerUnionInitCallback(int code, String result) {
                System.out.println("[game] init callback: " + code + " " + result);
            }

            @Override
            public void TowerUnionLoginCallback(int code, String result, UserInfo userInfo) {
                // userInfo can be null (MockView passes null when test login is cancelled), so the
                // id fields are appended only when it is present.
                System.out.println("[game] login callback: " + code + " " + result
                        + (userInfo == null ? "" : " uid=" + userInfo.getUserId() + " channel_uid="
                        + userInfo.getChannelUserId() + " first_login=" + userInfo.isFirstLogin()));
            }

            @Override
            public void TowerUnionLogoutCallback(int code, String result) {
                System.out.println("[game] logout callback: " + code + " " + result);
            }

            @Override
            public void TowerUnionPayCallback(int code, String result) {
                System.out.println("[game] pay callback: " + code + " " + result);
            }

            @Override
            public void TowerUnionExitGameCallback(int code, String result) {
                System.out.println("[game] exit callback: " + code + " " + result);
            }

            @Override
            public void TowerUnionBindPhoneCallback(int code, String result) {
                System.out.println("[game] bind phone callback: " + code + " " + result);
            }
        });
        // login is called right after init, without waiting for the init callback.
        TowerUnionSDK.getInstance().init(this);
        TowerUnionSDK.getInstance().login();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TowerUnionSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TowerUnionSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TowerUnionSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TowerUnionSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TowerUnionSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TowerUnionSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent goes straight to the SDK; setIntent is not called, so getIntent still returns
        // the launch intent.
        TowerUnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TowerUnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity is not finished here; back does only
        // what the SDK does with it.
        TowerUnionSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TowerUnionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TowerUnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
