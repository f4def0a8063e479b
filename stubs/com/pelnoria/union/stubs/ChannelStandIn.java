package com.pelnoria.union.stubs;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.callback.IActivityCallback;
import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RealNameInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.pelnoria.union.android.plugin.IPayPlugin;
import com.pelnoria.union.android.plugin.IRealNamePlugin;
import com.pelnoria.union.android.plugin.IUserPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for a channel's own SDK (its sign-in, billing and real-name services), which is outside
 * code that can't be had here. It is named as the channel plugin in the settings and answers through
 * TowerUnionSDK's callbacks. Like a channel SDK it is one service per process, so its state is static.
 * Billing answers unpaid; only a test's own call to setPaid makes it answer paid.
 */
public class ChannelStandIn implements IUserPlugin, IPayPlugin, IRealNamePlugin {

    private static final String TAG = "ChannelStandIn";

    /** The account signed in to the channel. */
    public static String account = "channel_player";
    /** The phone bound to the account, null when none. */
    public static String phone;
    /** The real-name info the channel holds for the account, null when none. */
    public static RealNameInfo realNameInfo;
    /** What the player enters in the channel's real-name bind flow, null when the player skips it. */
    public static RealNameInfo bindRealNameInfo;
    /** What the channel was asked to do or show, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static boolean paid;

    public static void setPaid(boolean paid) {
        ChannelStandIn.paid = paid;
    }

    private static void event(String event) {
        Log.d(TAG, event);
        events.add(event);
    }

    @Override
    public void init() {
        TowerUnionSDK.getInstance().setActivityCallback(new IActivityCallback() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) { event("onActivityResult " + requestCode); }
            public void onBackPressed() { event("onBackPressed"); }
            public void onPause() { event("onPause"); }
            public void onResume() { event("onResume"); }
            public void onStart() { event("onStart"); }
            public void onNewIntent(Intent intent) { event("onNewIntent"); }
            public void onStop() { event("onStop"); }
            public void onDestroy() { event("onDestroy"); }
            public void onRestart() { event("onRestart"); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { event("onRequestPermissionsResult " + requestCode); }
            public void onConfigurationChanged(Configuration configuration) { event("onConfigurationChanged"); }
        });
        TowerUnionSDK.getInstance().TowerUnionInitCallback(1, "渠道初始化成功");
    }

    @Override
    public void ShowLoginView() {
        UserInfo userInfo = new UserInfo();
        userInfo.setChannelUserId(account);
        userInfo.setChannelUsername(account);
        userInfo.setChannelNickname(account);
        userInfo.setToken(UUID.randomUUID().toString());
        TowerUnionSDK.getInstance().TowerUnionLoginCallback(4, "渠道登录成功", userInfo);
    }

    @Override
    public void Logout() {
        TowerUnionSDK.getInstance().TowerUnionLogoutCallback(9, "渠道登出");
    }

    @Override
    public void ShowUserCenter() {
        event("userCenter");
    }

    @Override
    public boolean isSupportUserCenter() {
        return true;
    }

    @Override
    public boolean isSupportCustomerCenter() {
        return false;
    }

    @Override
    public void ShowCustomerCenter() {
        event("customerCenter");
    }

    @Override
    public void ShowExitGame() {
        event("exitGame");
        TowerUnionSDK.getInstance().TowerUnionExitGameCallback(6, "渠道确认退出");
    }

    @Override
    public void ShowWindowManager(boolean isShowWindow) {
        event("window " + isShowWindow);
    }

    @Override
    public boolean IsUnionExitGame() {
        return false;
    }

    @Override
    public int IsMusic() {
        return 1;
    }

    @Override
    public boolean IsShowMoreGames() {
        return true;
    }

    @Override
    public void MoreGames() {
        event("moreGames");
    }

    @Override
    public String Extension() {
        return "{\"channel\":\"stand-in\",\"account\":\"" + account + "\"}";
    }

    @Override
    public void BindPhone() {
        TowerUnionSDK.getInstance().TowerUnionBindPhoneCallback(phone == null ? 16 : 15, phone == null ? "" : phone);
    }

    @Override
    public void SendRoleInfo(RoleInfo roleInfo, UserInfo userInfo) {
        event("role " + roleInfo.getRoleId() + " " + (userInfo == null ? null : userInfo.getChannelUserId()));
    }

    @Override
    public String getChannelExtension() {
        return "stand-in";
    }

    @Override
    public void pay(ProductInfo productInfo) {
        event("pay " + productInfo.getOrderId());
        if (paid) {
            TowerUnionSDK.getInstance().TowerUnionPayCallback(10, productInfo.getOrderId());
        } else {
            TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "未支付");
        }
    }

    @Override
    public RealNameInfo getRealNameInfo() {
        return realNameInfo;
    }

    @Override
    public void BindRealNameInfo() {
        event("bindRealName");
        realNameInfo = bindRealNameInfo;
        if (realNameInfo != null) {
            TowerUnionSDK.getInstance().TowerUnionRealNameCallback(18, realNameInfo);
        } else {
            TowerUnionSDK.getInstance().TowerUnionRealNameCallback(19, null);
        }
    }
}
