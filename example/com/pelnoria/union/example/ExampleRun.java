/*
 * Drives a full launch under Robolectric. It starts UnionServerStandIn, builds SplashActivity, and
 * clicks through its consent dialog. It then starts ExampleGameActivity with the intent the splash
 * fired. Next it spins the main looper up to 1000 times, answering each newly shown AlertDialog
 * through play until loggedIn reports success. At the end it prints how many device and data
 * points reached the server. texts walks a view tree both to print it and to find the views to
 * click or fill.
 */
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

import com.pelnoria.union.android.TowerUnionConfig;
import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.view.SplashActivity;
import com.pelnoria.union.stubs.UnionServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app under Robolectric as Android launches it, with the stand-in servers, and
 * plays the player's part (taps allow, fills the real-name or the beta login dialog). Prints each
 * screen, dialog and callback. Run with: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        UnionServerStandIn server = UnionServerStandIn.start();
        // The printed port is read from the http.proxyPort system property, and the mode from the
        // loaded config's beta flag.
        System.out.println("[run] union server stand-in on 127.0.0.1:" + System.getProperty("http.proxyPort")
                + (TowerUnionConfig.getInstance().isBeta() ? ", beta mode" : ", channel mode"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[splash] shows the splash image; it fades in for 2 s");
        // getLatestDialog returns the dialog shown most recently, here the one the splash opened
        // during setup.
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("[consent] dialog shows:" + texts(consent.getWindow().getDecorView(), null));
        List<View> allow = new ArrayList<>();
        texts(consent.getWindow().getDecorView(), allow);
        // Clicks the second-to-last non-empty text view of the consent dialog, which this run
        // treats as the allow button. A different button order or layout would click some other
        // view.
        allow.get(allow.size() - 2).performClick();
        System.out.println("[player] taps allow; splash finishing: " + splash.isFinishing());

        // The intent the splash started is reused as is, so the game activity receives the same
        // component and extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[splash] starts " + next.getComponent().getClassName());
        Robolectric.buildActivity(ExampleGameActivity.class, next).setup();

        Dialog handled = null;
        // Each pass runs pending main-looper tasks and answers any new showing AlertDialog once.
        // It then sleeps 10 ms so that work on NetworkManager's background thread can finish and
        // post back. After 1000 passes, roughly 10 s of sleeping, the loop gives up without
        // failing.
        for (int i = 0; i < 1000 && !loggedIn(server); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // handled remembers the last dialog answered, so the same dialog is not filled and
            // clicked again on later passes.
            if (dialog != handled && dialog instanceof AlertDialog && dialog.isShowing()) {
                handled = dialog;
                play((AlertDialog) dialog);
            }
            Thread.sleep(10);
        }
        // One more idle delivers callbacks posted after the loop ended, before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[run] union server received " + server.received("/point/device").size()
                + " device points, " + server.received("/point/data").size() + " data points");
        UnionServerStandIn.stop();
    }

    /**
     * In beta mode, login counts as done once the SDK holds a UserInfo. Otherwise it counts as
     * done once the server has received a device point whose type is union_login_end.
     */
    private static boolean loggedIn(UnionServerStandIn server) {
        if (TowerUnionConfig.getInstance().isBeta()) {
            return TowerUnionSDK.getInstance().getUserInfo() != null;
        }
        for (Map<String, String> point : server.received("/point/device")) {
            if ("union_login_end".equals(point.get("type"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers every EditText that texts found, in tree order, and fills them by dialog title. For
     * the 测试登录 dialog from MockView.ShowLoginView only the first field is filled. Dialogs with any
     * other title are printed and left alone.
     */
    private static void play(AlertDialog dialog) {
        String title = String.valueOf(shadowOf(dialog).getTitle());
        List<View> views = new ArrayList<>();
        System.out.println("[dialog] " + title + ":" + texts(dialog.getWindow().getDecorView(), views));
        List<EditText> fields = new ArrayList<>();
        for (View view : views) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            }
        }
        if (title.equals("实名认证")) {
            fields.get(0).setText("张三");
            fields.get(1).setText("11010519491231002X");
        } else if (title.equals("测试登录")) {
            fields.get(0).setText("tester");
        } else {
            return;
        }
        System.out.println("[player] enters " + fields.get(0).getText() + (fields.size() > 1 ? " / " + fields.get(1).getText() : "")
                + " and taps " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // performClick reaches the View listener that MockView.ShowLoginView attaches after show,
        // so an empty field would leave the dialog open instead of closing it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The texts (or hints) of the shown views, in order; collects those views when asked. */
    private static String texts(View view, List<View> views) {
        // A view that is not visible is skipped together with its whole subtree, so it is neither
        // printed nor collected.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, so an empty EditText is still printed and
            // collected. A view with neither text nor hint yields nothing. Buttons extend
            // TextView, so they are caught here too and end recursion.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text == null || text.length() == 0) {
                return "";
            }
            if (views != null) {
                views.add(view);
            }
            return " [" + text + "]";
        }
        StringBuilder sb = new StringBuilder();
        // Children are visited in index order, so the collected list follows the layout order that
        // the index-based click above depends on.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i), views));
            }
        }
        return sb.toString();
    }
}
