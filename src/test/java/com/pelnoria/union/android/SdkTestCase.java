package com.pelnoria.union.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.pelnoria.union.android.callback.ITowerUnionListener;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.pelnoria.union.android.view.SplashActivity;
import com.pelnoria.union.stubs.ChannelStandIn;
import com.pelnoria.union.stubs.UnionServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Runs each test on a fresh SDK, the stand-in servers and a new channel account. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected UnionServerStandIn server;
    protected Activity activity;
    protected TowerUnionSDK sdk;
    /** Every callback the game received, as "login 4", "pay 12", ... */
    protected final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Holds the UserInfo from the latest login callback, whatever its code.
     */
    protected UserInfo loginUser;
    /**
     * The settings XML as text; each setting call edits this copy, so changes accumulate within a
     * test.
     */
    private String settings;

    @Before
    public void setUpSdk() throws Exception {
        server = UnionServerStandIn.start();
        server.setStatus(0);
        server.clearReceived();
        // Nulling the singleton field makes getInstance build a fresh SDK that carries no state
        // from the last test.
        Field instance = TowerUnionSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        sdk = TowerUnionSDK.getInstance();
        // A static field, so it is set again for every test.
        SplashActivity.isShow = true;
        ChannelStandIn.account = "player-" + UUID.randomUUID();
        ChannelStandIn.phone = null;
        ChannelStandIn.realNameInfo = null;
        ChannelStandIn.bindRealNameInfo = null;
        ChannelStandIn.events.clear();
        ChannelStandIn.setPaid(false);
        // A bare Activity stands in as the game's activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputStream in = activity.getAssets().open(TowerUnionConfig.CONFIG_FILE);
        // The \A delimiter makes next() return the whole stream as one token.
        settings = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** Reloads this test's settings, the shipped ones at first, with one value changed. */
    protected void setting(String name, String value) throws Exception {
        // Replaces the text between <name> and the next '<'; for example, <beta>anything< becomes
        // <beta>true<. A name that is absent leaves the text unchanged, but it is still reloaded.
        settings = settings.replaceAll("<" + name + ">[^<]*<", "<" + name + ">" + value + "<");
        // load re-reads the whole edited text into the config singleton.
        TowerUnionConfig.getInstance().load(settings);
    }

    protected void initSdk() {
        // Each callback records its name and code, the strings that waitForCallback looks for.
        sdk.setSDKListener(new ITowerUnionListener() {
            public void TowerUnionInitCallback(int code, String result) { callbacks.add("init " + code); }
            public void TowerUnionLoginCallback(int code, String result, UserInfo userInfo) {
                loginUser = userInfo;
                callbacks.add("login " + code);
            }
            public void TowerUnionLogoutCallback(int code, String result) { callbacks.add("logout " + code); }
            public void TowerUnionPayCallback(int code, String result) { callbacks.add("pay " + code); }
            public void TowerUnionExitGameCallback(int code, String result) { callbacks.add("exit " + code); }
            public void TowerUnionBindPhoneCallback(int code, String result) { callbacks.add("phone " + code); }
        });
        sdk.init(activity);
    }

    /** Runs the main looper until the condition holds. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds with 10 ms sleeps, so roughly ten seconds plus idling time before it
        // fails.
        for (int i = 0; i < 1000; i++) {
            // Idling runs main-thread tasks, such as callbacks posted by background requests; the
            // sleep gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected void waitForCallback(final String callback) throws Exception {
        waitUntil(callback, new Callable<Boolean>() {
            public Boolean call() {
                return callbacks.contains(callback);
            }
        });
    }

    /** Waits until the union server has received count requests on the path; returns the last. */
    protected Map<String, String> waitForRequest(final String path, final int count) throws Exception {
        waitUntil(count + " x " + path, new Callable<Boolean>() {
            public Boolean call() {
                // Uses >= so that a path which already got more requests still passes; get(count -
                // 1) then returns the count-th request, not the newest.
                return server.received(path).size() >= count;
            }
        });
        return server.received(path).get(count - 1);
    }

    /** Waits for the device point of this type; returns its fields. */
    protected Map<String, String> waitForPoint(final String type) throws Exception {
        @SuppressWarnings("unchecked")
        final Map<String, String>[] found = new Map[1];
        waitUntil("device point " + type, new Callable<Boolean>() {
            public Boolean call() {
                // Scans the whole log on each poll and keeps the last match, so a repeated type
                // returns its newest point.
                for (Map<String, String> point : server.received("/point/device")) {
                    if (type.equals(point.get("type"))) {
                        found[0] = point;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Sends a device point and waits for it: requests go out in order, so all before it are done. */
    @After
    public void flushRequests() throws Exception {
        // A random marker can't match any point a test sent, so its arrival is unambiguous.
        String marker = UUID.randomUUID().toString();
        sdk.sendDevicePoint(activity, marker);
        waitForPoint(marker);
        // A final idle runs the main-thread callbacks for responses that arrived before the
        // marker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a new dialog with this title. */
    protected AlertDialog waitForDialog(final String title) throws Exception {
        waitUntil("dialog " + title, new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog may be an earlier, dismissed one; the isShowing and title
                // checks reject it.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle());
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fixed role with server s1 and role r1; ReportingTest builds the survey unionId from these
     * ids.
     */
    protected RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setClientId("s1");
        role.setClientName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        role.setSendtype("enterServer");
        return role;
    }
}
