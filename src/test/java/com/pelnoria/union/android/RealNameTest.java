/*
 * Robolectric tests of real-name handling, in the mode initSdk starts with and in channel mode
 * with fcmType 2. They cover the ID-card dialog, tourist play, and play-time and payment limits
 * for minors. Each test drives the SDK and fills the dialog through Robolectric shadows. It then
 * waits for callbacks and server requests recorded by the SdkTestCase base. The trial file on
 * external storage is overwritten before each test so one test's tourist time doesn't carry into
 * the next.
 */
package com.pelnoria.union.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RealNameInfo;
import com.pelnoria.union.android.util.SDKTools;
import com.pelnoria.union.stubs.ChannelStandIn;
import com.pelnoria.union.stubs.UnionServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Real-name modes, the ID-card dialog, play-time and money limits for minors, the tourist trial. */
public class RealNameTest extends SdkTestCase {

    /**
     * Passes IDCardUtils: its 17-digit weighted sum is 167, and 167 % 11 selects the final X.
     */
    private static final String ADULT = "11010519491231002X";
    private static final String TRIAL_FILE = "tower_3001_data.txt";

    @Before
    public void freshTrial() {
        // Writing empty content resets the file without deleting it.
        SDKTools.saveToSDCard(TRIAL_FILE, "");
    }

    /** A valid ID card of someone who turned this age yesterday. */
    private static String idCard(int age) {
        Calendar birth = Calendar.getInstance();
        // Taking one more day off means the holder reached the age yesterday, so the result
        // doesn't hinge on today's date.
        birth.add(Calendar.YEAR, -age);
        birth.add(Calendar.DAY_OF_YEAR, -1);
        // Six fixed digits, the birth date as yyyyMMdd and three fixed digits make the 17 digits
        // IDCardUtils checks; the last character uses the same checksum.
        String body = "110105" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "003";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    private void login() throws Exception {
        // Unlike the channel-mode helper it doesn't wait, because either the dialog or a callback
        // may come next.
        callbacks.clear();
        sdk.login();
    }

    private void enter(String name, String idCard) throws Exception {
        AlertDialog dialog = waitForDialog("实名认证");
        // The dialog's view is a LinearLayout whose first two children are the name and ID fields.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(idCard);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's effects, such as a toast, run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logout() throws Exception {
        sdk.logout();
        waitForCallback("logout 9");
    }

    private ProductInfo product(String price) {
        ProductInfo product = new ProductInfo();
        product.setProductId("gem");
        product.setPrice(price);
        return product;
    }

    @Test
    public void unionModeDialogRefusesBadInputAndReportsAnAdult() throws Exception {
        initSdk();
        login();
        // Empty fields, and then ADULT with its last character changed, each give a toast and
        // leave the dialog for the next entry.
        enter("", "");
        assertEquals("姓名或身份证不能为空!", ShadowToast.getTextOfLatestToast());
        enter("张三", "110105194912310021");
        assertEquals("无效的身份证!", ShadowToast.getTextOfLatestToast());
        enter("张三", ADULT);
        // Only the valid ADULT entry ends login, sends the ID to /realname/report and yields age
        // range 4.
        waitForCallback("login 4");
        assertEquals(ADULT, server.received("/realname/report").get(0).get("identity_value"));
        assertEquals(4, sdk.getRealNameInfo().getAgeRange());

        logout();
        // The second login shows no dialog: the stored name comes back and no second report is
        // sent.
        login();
        waitForCallback("login 4");
        assertEquals("张三", sdk.getRealNameInfo().getFullName());
        assertEquals(1, server.received("/realname/report").size());
    }

    @Test
    public void cancelPlaysAsTouristUntilTheTrialEnds() throws Exception {
        initSdk();
        login();
        AlertDialog dialog = waitForDialog("实名认证");
        // Cancelling still logs in, with age range 0, and that account is refused payment.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForCallback("login 4");
        assertEquals(0, sdk.getRealNameInfo().getAgeRange());
        sdk.sendRoleInfo(role());
        sdk.pay(product("6"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("游客账户不能充值", ShadowToast.getTextOfLatestToast());

        sdk.onlineTime();
        // After the first onlineTime call the trial file ends in ,2.
        assertTrue(SDKTools.getFromSDCard(TRIAL_FILE).endsWith(",2"));
        // Rewriting the file with the current time and ,29 makes the next onlineTime end play with
        // logout 9.
        SDKTools.saveToSDCard(TRIAL_FILE, System.currentTimeMillis() + ",29");
        sdk.onlineTime();
        waitForCallback("logout 9");

        // Once the trial has ended, cancelling the dialog again fails the login.
        login();
        waitForDialog("实名认证").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForCallback("login 5");
    }

    @Test
    public void minorsAreLimitedInPlayTimeAndMoney() throws Exception {
        initSdk();
        login();
        // idCard(10) builds a valid ID for a ten-year-old.
        enter("小明", idCard(10));
        waitForCallback("login 4");
        assertEquals(2, sdk.getRealNameInfo().getAgeRange());

        sdk.sendRoleInfo(role());
        // A price of 60 is refused after /realname/checkMoney and no order is made; 30 then passes
        // and is ordered.
        sdk.pay(product("60"));
        waitForRequest("/realname/checkMoney", 1);
        flushRequests();
        assertEquals("已经超过该年临段当月额度或单次充值过高！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received("/pay/order").size());
        sdk.pay(product("30"));
        waitForCallback("pay 12");
        assertEquals("30", server.received("/pay/order").get(0).get("money"));

        // After 80 more minutes the time query reports 10 minutes left; adding DAILY_MINUTES ends
        // play, and the next login fails.
        server.addPlayedMinutes("1001", ChannelStandIn.account, 80);
        sdk.onlineTime();
        waitForRequest("/realname/timeCumulative", 1);
        flushRequests();
        assertEquals("您还剩[10]分钟游玩时长！", ShadowToast.getTextOfLatestToast());
        server.addPlayedMinutes("1001", ChannelStandIn.account, UnionServerStandIn.DAILY_MINUTES);
        sdk.onlineTime();
        waitForCallback("logout 9");

        login();
        waitForCallback("login 5");
    }

    @Test
    public void failedQueriesStillEndTheLoginAndThePlayTimer() throws Exception {
        initSdk();
        login();
        waitForDialog("实名认证");
        // Calling doCheckAntiAddictionTime while the dialog is open still ends the pending login.
        sdk.doCheckAntiAddictionTime();
        waitForCallback("login 4");

        // With every request failing, doCheckRealInfo still ends login with login 4 and no
        // real-name info, and onlineTime must not throw.
        server.setStatus(500);
        callbacks.clear();
        sdk.doCheckRealInfo();
        waitForCallback("login 4");
        assertNull(sdk.getRealNameInfo());
        sdk.onlineTime();
    }

    @Test
    public void channelModeFollowsTheRealNameCallback() throws Exception {
        setting("fcmType", "2");
        initSdk();
        RealNameInfo bound = new RealNameInfo();
        bound.setFullName("李四");
        bound.setIdCard(ADULT);
        // With bindRealNameInfo set on ChannelStandIn, login records a bindRealName event and ends
        // with age range 4.
        ChannelStandIn.bindRealNameInfo = bound;
        login();
        waitForCallback("login 4");
        assertTrue(ChannelStandIn.events.contains("bindRealName"));
        assertEquals(4, sdk.getRealNameInfo().getAgeRange());

        logout();
        // With neither real-name source set on ChannelStandIn, login still succeeds, with age
        // range 0.
        ChannelStandIn.realNameInfo = null;
        ChannelStandIn.bindRealNameInfo = null;
        login();
        waitForCallback("login 4");
        assertEquals(0, sdk.getRealNameInfo().getAgeRange());

        callbacks.clear();
        // Codes 18 and 7 with null info each give login 5, and the toast asks the player to log in
        // again.
        sdk.TowerUnionRealNameCallback(18, null);
        sdk.TowerUnionRealNameCallback(7, null);
        assertEquals("[login 5, login 5]", callbacks.toString());
        assertEquals("实名信息更新失败，请尝试重新登录", ShadowToast.getTextOfLatestToast());
    }
}
