/*
 * Robolectric tests of the SDK with fcmType 0, run against the ChannelStandIn plugin and the
 * server object inherited from SdkTestCase. Each test records SDK callbacks as strings in
 * callbacks and plugin activity in ChannelStandIn.events. It then asserts on those lists, on toast
 * and dialog text, and on requests the server received. Network results arrive asynchronously, so
 * the tests poll with waitUntil, waitForCallback and waitForRequest instead of reading results at
 * once.
 */
package com.pelnoria.union.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;

import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.pelnoria.union.stubs.ChannelStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** Channel mode without real-name checks: the channel stand-in and the union server stand-in. */
public class ChannelModeTest extends SdkTestCase {

    @Before
    public void channelMode() throws Exception {
        // Set before initSdk so the SDK starts in this mode.
        setting("fcmType", "0");
        initSdk();
    }

    private void login() throws Exception {
        // Cleared first so the wait below ends on this login's callback rather than an earlier
        // one.
        callbacks.clear();
        sdk.login();
        // Waits for any callback at all; each test then compares the whole list, so an extra
        // callback fails it.
        waitUntil("login", new Callable<Boolean>() {
            public Boolean call() {
                return !callbacks.isEmpty();
            }
        });
    }

    private ProductInfo product(String price) {
        ProductInfo product = new ProductInfo();
        product.setProductId("gem60");
        product.setProductName("60 gems");
        product.setPrice(price);
        return product;
    }

    @Test
    public void loginGivesTheServersUserAndShowsMoreGamesOnlyFirstTime() throws Exception {
        login();
        assertEquals("[login 4]", callbacks.toString());
        assertEquals(ChannelStandIn.account, loginUser.getChannelUserId());
        assertTrue(loginUser.isFirstLogin());
        // The union user id comes back as numeric text.
        assertTrue(loginUser.getUserId().matches("\\d+"));
        // More-games is shown on the first login; the second login below must not add another
        // entry.
        assertEquals("[moreGames]", ChannelStandIn.events.toString());
        String uid = loginUser.getUserId();

        sdk.logout();
        waitForCallback("logout 9");
        login();
        // Logging in again returns the same server-side user, now no longer a first login.
        assertEquals(uid, loginUser.getUserId());
        assertFalse(loginUser.isFirstLogin());
        assertEquals("[moreGames]", ChannelStandIn.events.toString());
    }

    @Test
    public void loginFailsOnBadTokenServerErrorAndChannelFailure() throws Exception {
        UserInfo noToken = new UserInfo();
        noToken.setChannelUserId(ChannelStandIn.account);
        noToken.setToken("");
        // Feeds a channel result with an empty token straight into the SDK's login callback, as a
        // plugin would, and expects login 5.
        sdk.TowerUnionLoginCallback(4, "", noToken);
        waitForCallback("login 5");

        // Server requests fail with status 500 until setStatus(0) below.
        server.setStatus(500);
        login();
        assertEquals("[login 5]", callbacks.toString());
        server.setStatus(0);

        callbacks.clear();
        // A channel-side failure with a null user also ends in login 5 and leaves no SDK user.
        sdk.TowerUnionLoginCallback(5, "channel failed", null);
        waitForCallback("login 5");
        assertNull(sdk.getUserInfo());
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        login();
        sdk.logout();
        waitForCallback("logout 9");
        assertNull(sdk.getUserInfo());
    }

    @Test
    public void payNeedsLoginAndRoleThenFollowsTheOrderCode() throws Exception {
        // Before login, pay only toasts; idling the main looper lets the toast post.
        sdk.pay(product("6"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        sdk.pay(product("6"));
        shadowOf(Looper.getMainLooper()).idle();
        // After login but before sendRoleInfo, pay still refuses.
        assertEquals("角色信息异常", ShadowToast.getTextOfLatestToast());
        sdk.sendRoleInfo(role());

        sdk.pay(product("6"));
        // With a role set, the order request carries the price as money and the plugin's channel
        // extension, and the last plugin event is a pay entry.
        waitForCallback("pay 12");
        Map<String, String> order = waitForRequest("/pay/order", 1);
        assertEquals("6", order.get("money"));
        assertEquals("stand-in", order.get("channelextension"));
        assertTrue(ChannelStandIn.events.get(ChannelStandIn.events.size() - 1).matches("pay \\d+"));

        callbacks.clear();
        // A price of 0 still ends in pay 12, but the toast starts with the order-failure text.
        sdk.pay(product("0"));
        waitForCallback("pay 12");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单获取失败"));

        callbacks.clear();
        // Once the server bans the account, the refusal appears as an alert dialog rather than a
        // toast.
        server.forbidPay(ChannelStandIn.account);
        sdk.pay(product("6"));
        waitForCallback("pay 12");
        assertEquals("该账号已被禁止充值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void roleInfoIsCheckedReportedAndHandedToTheChannel() throws Exception {
        login();
        RoleInfo noName = role();
        noName.setRoleName("");
        // An empty role name is rejected locally: the toast names the field and nothing reaches
        // /role/report.
        sdk.sendRoleInfo(noName);
        // Flushing first means any pending report would have been counted before the zero check.
        flushRequests();
        assertEquals("角色参数异常:roleName", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received("/role/report").size());

        sdk.sendRoleInfo(role());
        // A valid role is reported with the login user's id and also passed to the plugin with the
        // channel account.
        Map<String, String> report = waitForRequest("/role/report", 1);
        assertEquals("勇者", report.get("roleName"));
        assertEquals(loginUser.getUserId(), report.get("userId"));
        assertTrue(ChannelStandIn.events.contains("role r1 " + ChannelStandIn.account));
    }

    @Test
    public void exitAndChannelFeaturesAnswerFromThePlugin() throws Exception {
        sdk.exitGame();
        sdk.showUserCenter();
        sdk.showCustomCenter();
        sdk.showWindowManager(true);
        sdk.moreGames();
        sdk.getCellphoneNumberBindingStatus();
        shadowOf(Looper.getMainLooper()).idle();
        // Setting a phone on ChannelStandIn changes the binding-status callback from phone 16 to
        // phone 15.
        ChannelStandIn.phone = "13800000000";
        sdk.getCellphoneNumberBindingStatus();
        shadowOf(Looper.getMainLooper()).idle();
        // init 1 is still listed because this test never clears callbacks after setup.
        assertEquals("[init 1, exit 6, phone 16, phone 15]", callbacks.toString());
        assertEquals("[exitGame, userCenter, customerCenter, window true, moreGames]", ChannelStandIn.events.toString());
        assertTrue(sdk.isSupportUserCenter());
        assertFalse(sdk.isSupportCustomerCenter());
        assertFalse(sdk.isUnionExitGame());
        // isMusic gives 1 here, unlike the no-plugin answer 0, so these values come from the
        // plugin.
        assertEquals(1, sdk.isMusic());
        assertTrue(sdk.isShowMoreGames());
        assertTrue(sdk.extension().contains(ChannelStandIn.account));
    }

    @Test
    public void withoutAPluginEachCallAnswersNotSupported() throws Exception {
        // A class name that can't be loaded makes PluginLoader return null.
        setting("channelPlugin", "com.example.Missing");
        callbacks.clear();
        initSdk();
        assertFalse(sdk.isSupportUserCenter());
        assertEquals(0, sdk.isMusic());
        assertEquals("", sdk.extension());
        // No init callback this time, whereas the plugin case records init 1.
        assertEquals("[]", callbacks.toString());
    }

    @Test
    public void lifecycleReachesThePluginsActivityCallback() {
        // Each lifecycle call must reach the plugin in order; the two result callbacks also carry
        // their request code into the event text.
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onDestroy();
        sdk.onNewIntent(null);
        sdk.onBackPressed();
        sdk.onActivityResult(7, 0, null);
        sdk.onRequestPermissionsResult(8, new String[0], new int[0]);
        sdk.onConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy", "onNewIntent",
                "onBackPressed", "onActivityResult 7", "onRequestPermissionsResult 8", "onConfigurationChanged"),
                ChannelStandIn.events);
    }
}
