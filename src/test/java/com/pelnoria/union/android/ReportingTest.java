package com.pelnoria.union.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.pelnoria.union.android.network.NetworkManager;
import com.pelnoria.union.android.network.StringCallback;
import com.pelnoria.union.android.util.Md5Code;
import com.pelnoria.union.android.view.WebViewActivity;
import com.pelnoria.union.stubs.UnionServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Init, device and data points, custom events, the survey and the network layer. */
public class ReportingTest extends SdkTestCase {

    @Test
    public void initSendsDevicePointsInOrderAndTheDataPoint() throws Exception {
        initSdk();
        // Waiting for the last expected point first means the list read below is complete when it
        // is compared.
        waitForPoint("union_init_end");
        List<String> types = new ArrayList<>();
        for (Map<String, String> point : server.received("/point/device")) {
            types.add(point.get("type"));
        }
        // The union's start and end points must bracket the channel's start and end points.
        assertEquals("[union_init_start, channel_init_start, channel_init_end, union_init_end]", types.toString());
        // Count 1 returns the first data request received, the one init sends.
        assertEquals("sdk_create", waitForRequest("/point/data", 1).get("tag"));
        // 1 is the code ChannelStandIn.init passes to TowerUnionInitCallback.
        assertTrue(callbacks.contains("init 1"));

        // Dropping the active network and then running every main-looper task due within five
        // seconds must end with the no-network toast as the latest one.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devicePointsCarryTheirFields() throws Exception {
        // Set before init so the deviceId field is read from this ANDROID_ID, as the last
        // assertion checks.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        initSdk();
        // The Cp variant's point is expected with a "c:" prefix on its type, as
        // waitForPoint("c:tutorial") checks.
        sdk.sendDevicePoint(activity, "enter_game");
        sdk.sendDevicePointCp(activity, "tutorial");
        Map<String, String> point = waitForPoint("enter_game");
        // MockViewTest expects the same game and channel id pair on the logged-in user.
        assertEquals("2001", point.get("gameId"));
        assertEquals("1001", point.get("channelId"));
        assertEquals(TowerUnionConfig.getInstance().getSessionId(), point.get("sessionId"));
        assertEquals("android", point.get("deviceType"));
        assertEquals(activity.getPackageName(), point.get("packageName"));
        assertEquals("a1b2c3", point.get("deviceId"));
        waitForPoint("c:tutorial");
    }

    @Test
    public void customEventsReachTheDataUrl() throws Exception {
        initSdk();
        Map<String, String> map = new HashMap<>();
        map.put("level", "3");
        sdk.onEvent(activity, "level_up", map);
        sdk.onEvent(42, "boss_killed");
        // flushRequests waits for a marker point sent after both events, so both data requests are
        // logged by the time it returns.
        flushRequests();
        List<Map<String, String>> data = server.received("/point/data");
        // The two events are the last two data requests; init's sdk_create comes earlier.
        Map<String, String> first = data.get(data.size() - 2);
        assertEquals("level_up", first.get("tag"));
        // The map argument arrives as a JSON string in extra.
        assertEquals("3", new JSONObject(first.get("extra")).getString("level"));
        assertEquals("boss_killed", data.get(data.size() - 1).get("tag"));
        // The int overload sends the number itself as the extra text.
        assertEquals("42", data.get(data.size() - 1).get("extra"));
    }

    @Test
    public void surveyOpensTheReturnedQuestionnaireOnlyWithUserAndRole() throws Exception {
        // Settings are changed before initSdk so that init reads them.
        setting("fcmType", "0");
        initSdk();
        sdk.questionIvest("p1", "pay", "http://game.example/notify");
        flushRequests();
        // Without a login and a role, questionIvest sends no survey lookup at all.
        assertEquals(0, server.received("/tduck-api/exp/result").size());

        sdk.login();
        // 4 is the login success code ChannelStandIn sends.
        waitForCallback("login 4");
        sdk.sendRoleInfo(role());
        // Lets sendRoleInfo's queued main-thread work finish before the survey call needs the
        // role.
        shadowOf(Looper.getMainLooper()).idle();
        sdk.questionIvest("p1", "pay", "http://game.example/notify");
        Map<String, String> asked = waitForRequest("/tduck-api/exp/result", 1);
        // userData carries the role's server id, s1 from role().
        assertEquals("s1", new JSONObject(asked.get("userData")).getString("serverId"));
        String unionId = Md5Code.GetMD5Code(loginUser.getUserId() + "r1" + "s1");
        final Intent[] opened = new Intent[1];
        waitUntil("questionnaire", new Callable<Boolean>() {
            public Boolean call() {
                opened[0] = shadowOf(activity).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(WebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("http://wj.survey.example/s/p1?unionId=" + unionId, opened[0].getStringExtra("WebUrl"));
    }

    @Test
    public void failuresReachOnFailureOnTheMainThread() throws Exception {
        // Synchronized because the polling loop reads the list while a callback may add to it;
        // each entry records whether the callback ran on the main looper.
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        StringCallback callback = new StringCallback() {
            protected void onSuccess(String result) {
                results.add("success " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            protected void onFailure(Exception exception) {
                results.add("failure " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        String url = TowerUnionConfig.getInstance().getDevicePointUrl();
        server.setStatus(500);
        new NetworkManager(url, NetworkManager.NetworkMode.GET).execute(callback);
        waitUntil("error status", new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 1;
            }
        });
        // With the server stopped, the next request fails to connect instead of receiving a
        // status.
        UnionServerStandIn.stop();
        try {
            new NetworkManager(url, NetworkManager.NetworkMode.POST).execute(callback);
            waitUntil("server down", new Callable<Boolean>() {
                public Boolean call() {
                    return results.size() == 2;
                }
            });
        } finally {
            server = UnionServerStandIn.start();
        }
        // Both the 500 answer and the refused connection reach onFailure, each on the main looper.
        assertEquals("[failure true, failure true]", results.toString());
    }
}
