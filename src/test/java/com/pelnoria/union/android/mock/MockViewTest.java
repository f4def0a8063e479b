/*
 * Runs with beta set to true, where login, role, pay and exit show the SDK's own test dialogs.
 * Each test finds a dialog by title with waitForDialog, fills it in or clicks it, and checks the
 * callback codes that SdkTestCase records. The @Before edits settings before initSdk so that init
 * sees beta mode.
 */
package com.pelnoria.union.android.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.pelnoria.union.android.SdkTestCase;
import com.pelnoria.union.android.entity.ProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Beta mode: the SDK's mock dialogs stand in for the channel. */
public class MockViewTest extends SdkTestCase {

    @Before
    public void betaMode() throws Exception {
        setting("beta", "true");
        setting("fcmType", "0");
        initSdk();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so the click's handlers, and any callbacks they post, have run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String account) throws Exception {
        sdk.login();
        AlertDialog dialog = waitForDialog("测试登录");
        ((EditText) shadowOf(dialog).getView()).setText(account);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void loginDialogRefusesAnEmptyAccountAndLogsIn() throws Exception {
        // An empty account shows a toast and leaves the login dialog open.
        login("");
        assertEquals("测试账号不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(waitForDialog("测试登录").isShowing());
        login("tester");
        waitForCallback("login 4");
        // The typed account becomes the user id.
        assertEquals("tester", sdk.getUserInfo().getUserId());
        assertEquals("2001", loginUser.getGameId());
        assertEquals("1001", loginUser.getChannelId());

        sdk.logout();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing init 1 leaves only login and logout, in that order.
        assertEquals("[login 4, logout 9]", callbacks.toString().replace("init 1, ", ""));
    }

    @Test
    public void cancelGivesLoginFailure() throws Exception {
        sdk.login();
        click(waitForDialog("测试登录"), AlertDialog.BUTTON_NEGATIVE);
        // Cancel yields login code 5.
        waitForCallback("login 5");
    }

    @Test
    public void roleAndPayShowTheirDialogs() throws Exception {
        login("buyer");
        sdk.sendRoleInfo(role());
        assertTrue(shadowOf(waitForDialog("角色信息")).getMessage().toString().contains("勇者"));

        ProductInfo product = new ProductInfo();
        product.setProductId("gem60");
        product.setProductName("60 gems");
        product.setPrice("6");
        sdk.pay(product);
        AlertDialog pay = waitForDialog("测试支付");
        assertTrue(shadowOf(pay).getMessage().toString().contains("订单号：" + product.getOrderId()));
        // pay fills in the product's orderId, which the dialog shows.
        assertTrue(product.getOrderId().length() > 0);
        click(pay, AlertDialog.BUTTON_POSITIVE);
        // Confirm reports 10, the code ChannelStandIn uses for a paid order.
        waitForCallback("pay 10");

        sdk.pay(product);
        AlertDialog second = waitForDialog("测试支付");
        click(second, AlertDialog.BUTTON_NEGATIVE);
        // Cancel reports 12, the code ChannelStandIn uses for an unpaid order.
        waitForCallback("pay 12");
    }

    @Test
    public void exitDialogAnswersConfirmAndCancel() throws Exception {
        sdk.exitGame();
        click(waitForDialog("退出游戏"), AlertDialog.BUTTON_POSITIVE);
        sdk.exitGame();
        click(waitForDialog("退出游戏"), AlertDialog.BUTTON_NEGATIVE);
        // containsAll checks both codes without fixing their order.
        assertTrue(callbacks.containsAll(Arrays.asList("exit 6", "exit 7")));
    }
}
