/*
 * Singleton front for the channel's user plugin. init loads an IUserPlugin through PluginLoader
 * and at once runs the plugin's own init. Every later method first passes through isSupport, which
 * logs and refuses when no plugin was loaded. In that case void calls are dropped, boolean queries
 * answer false, IsMusic answers 0 and Extension answers empty text. Because each method checks
 * first, callers of this class never reach a null plugin.
 */
package com.pelnoria.union.android.plugin;

import android.util.Log;

import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;

/**
 * 渠道的用户功能，转交给渠道插件；没有插件时返回"不支持"
 */
public class UserRepository {

    private static final String TAG = "UserRepository";
    private static UserRepository instance;

    public static UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    private UserRepository() {
    }

    private IUserPlugin plugin;

    public void init() {
        // Loading and the plugin's own init happen together, so calling this again builds a fresh
        // plugin and inits it again.
        plugin = PluginLoader.create(IUserPlugin.class);
        if (isSupport("init")) {
            plugin.init();
        }
    }

    /**
     * The method name only feeds the log message; it selects nothing.
     */
    private boolean isSupport(String method) {
        if (plugin == null) {
            Log.e(TAG, method + " not supported: no channel plugin");
            return false;
        }
        return true;
    }

    public void ShowLoginView() {
        if (isSupport("ShowLoginView")) {
            plugin.ShowLoginView();
        }
    }

    public void Logout() {
        if (isSupport("Logout")) {
            plugin.Logout();
        }
    }

    public void ShowUserCenter() {
        if (isSupport("ShowUserCenter")) {
            plugin.ShowUserCenter();
        }
    }

    public boolean isSupportUserCenter() {
        // The short-circuit && keeps plugin from being dereferenced when isSupport returns false;
        // the same pattern guards the other boolean queries.
        return isSupport("isSupportUserCenter") && plugin.isSupportUserCenter();
    }

    public boolean isSupportCustomerCenter() {
        return isSupport("isSupportCustomerCenter") && plugin.isSupportCustomerCenter();
    }

    public void ShowCustomerCenter() {
        if (isSupport("ShowCustomerCenter")) {
            plugin.ShowCustomerCenter();
        }
    }

    public void ShowExitGame() {
        if (isSupport("ShowExitGame")) {
            plugin.ShowExitGame();
        }
    }

    public void ShowWindowManager(boolean isShowWindow) {
        if (isSupport("ShowWindowManager")) {
            plugin.ShowWindowManager(isShowWindow);
        }
    }

    public boolean IsUnionExitGame() {
        return isSupport("IsUnionExitGame") && plugin.IsUnionExitGame();
    }

    public int IsMusic() {
        // 0 is the answer when nothing is loaded, and the no-plugin test checks that value through
        // the SDK.
        return isSupport("IsMusic") ? plugin.IsMusic() : 0;
    }

    public boolean IsShowMoreGames() {
        return isSupport("IsShowMoreGames") && plugin.IsShowMoreGames();
    }

    public void MoreGames() {
        if (isSupport("MoreGames")) {
            plugin.MoreGames();
        }
    }

    public String Extension() {
        // Empty string, not null, when no plugin is loaded.
        return isSupport("Extension") ? plugin.Extension() : "";
    }

    public void BindPhone() {
        if (isSupport("BindPhone")) {
            plugin.BindPhone();
        }
    }

    /**
     * Both arguments pass through unchecked; the channel test sees the plugin receive the role id
     * and the channel account.
     */
    public void SendRoleInfo(RoleInfo roleInfo, UserInfo userInfo) {
        if (isSupport("SendRoleInfo")) {
            plugin.SendRoleInfo(roleInfo, userInfo);
        }
    }
}
