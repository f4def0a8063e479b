/*
 * Drives SplashActivity's consent dialog, clicking its buttons through resource ids looked up by
 * name. It checks what the dialog stores, reports and launches. Other tests check the
 * WebViewActivity pages opened for the two agreement links, both from the splash and from
 * openFullScreenWindow. One test checks that SimpleDialog shows a new dialog on a second activity
 * once the first is destroyed.
 */
package com.pelnoria.union.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnoria.union.android.SdkTestCase;
import com.pelnoria.union.android.TowerUnionConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends SdkTestCase {

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void tap(Dialog dialog, String id) {
        // getIdentifier resolves the id by name in the dialog's package; an unknown name gives 0,
        // and findViewById then returns null.
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchAsksConsentAndAllowStartsTheGame() throws Exception {
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The clock advanced by at least 2000 ms during setup, so the dialog appears only after a
        // delay of that length.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);

        tap(consent, "tower_per_allow");
        // Allow stores towerPermisson under its own name in the pelnoRia preferences; that stored
        // value lets the second launch skip the dialog.
        assertEquals("towerPermisson", splash.getSharedPreferences("pelnoRia", Context.MODE_PRIVATE).getString("towerPermisson", ""));
        // Allow also sends a launch device point.
        waitForPoint("launch");
        assertEquals(TowerUnionConfig.getInstance().getMainActivity(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity second = launch();
        // Still one dialog shown in total: the second launch asks nothing and goes straight to the
        // game.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(TowerUnionConfig.getInstance().getMainActivity(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        ActivityController<SplashActivity> overGame = Robolectric.buildActivity(SplashActivity.class);
        // Set before setup so onCreate sees it; the splash then finishes without starting
        // anything.
        shadowOf(overGame.get()).setIsTaskRoot(false);
        overGame.setup();
        assertTrue(overGame.get().isFinishing());
        assertNull(shadowOf(overGame.get()).getNextStartedActivity());
    }

    @Test
    public void messageDialogMovesToTheNextActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        SimpleDialog.showMessage(first.get(), "一");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The first activity is destroyed, so the second message must appear as a new dialog on
        // the remaining activity.
        first.pause().stop().destroy();
        SimpleDialog.showMessage(activity, "二");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void denyFinishesAndStartsNothing() {
        SplashActivity splash = launch();
        tap(ShadowDialog.getLatestDialog(), "tower_per_den");
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        SplashActivity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        tap(consent, "tower_per_user");
        // Each link opens a fixed page; openFullScreenWindow(1) and (2) are expected to open the
        // same pair.
        assertPage("http://my.agreement.example/index.php/user/xieyi", shadowOf(splash).getNextStartedActivity());
        tap(consent, "tower_per_pri");
        assertPage("http://my.agreement.example/index.php/user/xieyi/yinsi", shadowOf(splash).getNextStartedActivity());

        initSdk();
        sdk.openFullScreenWindow(1);
        assertPage("http://my.agreement.example/index.php/user/xieyi", shadowOf(activity).getNextStartedActivity());
        sdk.openFullScreenWindow(2);
        assertPage("http://my.agreement.example/index.php/user/xieyi/yinsi", shadowOf(activity).getNextStartedActivity());
    }

    private void assertPage(String url, Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Building the page from the intent checks that the WebView really loads the URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is expected as the first child of the content frame.
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
