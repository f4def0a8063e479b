/*
 * User-side calls of a channel plugin: login, logout, centers, exit, more-games, phone binding and
 * role reporting. UserRepository loads the implementation and forwards each call to it. When none
 * is loaded, UserRepository answers false, 0 or empty text instead.
 */
package com.pelnoria.union.android.plugin;

import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;

/**
 * 渠道插件的用户部分，结果通过TowerUnionSDK的回调返回
 */
public interface IUserPlugin {

    void init();

    void ShowLoginView();

    void Logout();

    void ShowUserCenter();

    boolean isSupportUserCenter();

    boolean isSupportCustomerCenter();

    void ShowCustomerCenter();

    void ShowExitGame();

    void ShowWindowManager(boolean isShowWindow);

    boolean IsUnionExitGame();

    /**
     * Returns an int, not a boolean; UserRepository answers 0 for it when no plugin is loaded.
     */
    int IsMusic();

    boolean IsShowMoreGames();

    void MoreGames();

    String Extension();

    void BindPhone();

    void SendRoleInfo(RoleInfo roleInfo, UserInfo userInfo);
}
