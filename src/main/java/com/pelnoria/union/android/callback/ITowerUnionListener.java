/*
 * Six callbacks the game implements, each with a numeric code and a result text. Only login also
 * passes a UserInfo, which can be null.
 */
package com.pelnoria.union.android.callback;

import com.pelnoria.union.android.entity.UserInfo;

/**
 * 游戏实现的回调，code见README
 */
public interface ITowerUnionListener {

    void TowerUnionInitCallback(int code, String result);

    void TowerUnionLoginCallback(int code, String result, UserInfo userInfo);

    void TowerUnionLogoutCallback(int code, String result);

    void TowerUnionPayCallback(int code, String result);

    void TowerUnionExitGameCallback(int code, String result);

    void TowerUnionBindPhoneCallback(int code, String result);
}
