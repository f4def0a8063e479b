package com.pelnoria.union.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.view.SplashActivity;
import com.pelnoria.union.stubs.UnionServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The start: runs the app under Robolectric as Android launches it, with the stand-in servers, and
 * plays the player's part (taps allow, fills the real-name dialog). Prints each screen, dialog and
 * callback. Run with: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static final String PLAYER_NAME = "张三";
    private static final String PLAYER_ID_CARD = "11010519491231002X";

    @Test
    public void run() throws Exception {
        UnionServerStandIn server = UnionServerStandIn.start();
        System.out.println("[run] union server stand-in on " + System.getProperty("http.proxyPort"));

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        System.out.println("[splash] " + SplashActivity.class.getSimpleName() + " shows the splash image; it fades in for 2 s");

        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("[consent] dialog shows:" + texts(consent.findViewById(android.R.id.content)));
        clickText(consent, "同意并进入游戏");
        System.out.println("[consent] tapped allow; splash finishing: " + splash.get().isFinishing());

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("[splash] starts " + next.getComponent().getClassName());
        Robolectric.buildActivity(ExampleGameActivity.class, next).setup();

        Dialog handled = null;
        for (int i = 0; i < 1000 && countLoginEnds(server) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != handled && dialog instanceof AlertDialog && dialog.isShowing()) {
                handled = dialog;
                System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + ":"
                        + texts(dialog.findViewById(android.R.id.content)));
                fillRealName((AlertDialog) dialog);
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[run] user: " + (TowerUnionSDK.getInstance().getUserInfo() == null ? "none"
                : TowerUnionSDK.getInstance().getUserInfo().getUserId()));
        System.out.println("[run] union server received " + server.received("/point/device").size()
                + " device points, " + server.received("/point/data").size() + " data points");
        UnionServerStandIn.stop();
    }

    private static int countLoginEnds(UnionServerStandIn server) {
        int count = 0;
        for (Map<String, String> point : server.received("/point/device")) {
            if ("union_login_end".equals(point.get("type"))) {
                count++;
            }
        }
        return count;
    }

    private static void fillRealName(AlertDialog dialog) {
        if (!"实名认证".contentEquals(shadowOf(dialog).getTitle())) {
            return;
        }
        ViewGroup fields = (ViewGroup) ((EditText) findEdit(dialog.findViewById(android.R.id.content))).getParent();
        ((EditText) fields.getChildAt(0)).setText(PLAYER_NAME);
        ((EditText) fields.getChildAt(1)).setText(PLAYER_ID_CARD);
        System.out.println("[player] enters " + PLAYER_NAME + " / " + PLAYER_ID_CARD + " and confirms");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static View findEdit(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            return text == null || text.length() == 0 ? "" : " [" + text + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void clickText(Dialog dialog, String text) {
        View view = find(dialog.findViewById(android.R.id.content), text);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
