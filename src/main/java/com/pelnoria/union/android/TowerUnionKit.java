/*
 * Sends data points to the union server and watches connectivity. init must run before either
 * method, since both use the application context it stores. DataBreakPoint builds a form POST from
 * the config, the current user and a device id, sends it through NetworkManager, and only logs the
 * outcome. RotatingNetwork schedules a main-thread task that posts itself again every 5 seconds.
 */
package com.pelnoria.union.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelnoria.union.android.network.NetworkManager;
import com.pelnoria.union.android.network.StringCallback;
import com.pelnoria.union.android.util.NetUtils;
import com.pelnoria.union.android.util.SDKTools;
import com.pelnoria.union.android.view.SimpleToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据打点和网络状态轮询
 */
public class TowerUnionKit {

    private static final String TAG = "TowerUnionKit";
    private static final long NETWORK_POLL_INTERVAL = 5000;

    private static TowerUnionKit instance;

    public static TowerUnionKit getInstance() {
        if (instance == null) {
            instance = new TowerUnionKit();
        }
        return instance;
    }

    private TowerUnionKit() {
    }

    private Context context;
    /**
     * Bound to the main looper, so the polling task and its toast run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void init(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    //数据打点
    public void DataBreakPoint(String tag, String extra) {
        Log.d(TAG, "DataBreakPoint " + tag);
        Map<String, String> params = new HashMap<>();
        params.put("gameId", TowerUnionConfig.getInstance().getGameId());
        params.put("channelId", TowerUnionConfig.getInstance().getChannelId());
        params.put("sessionId", TowerUnionConfig.getInstance().getSessionId());
        // userId is sent only once a user is held; before login the key is absent rather than
        // empty.
        if (TowerUnionSDK.getInstance().getUserInfo() != null) {
            params.put("userId", TowerUnionSDK.getInstance().getUserInfo().getUserId());
        }
        params.put("deviceId", SDKTools.GetIMEI(context));
        params.put("tag", tag);
        params.put("extra", extra);
        // Milliseconds since the epoch, as decimal text.
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getDataBreakPointUrl(), NetworkManager.NetworkMode.POST);
        request.addParams(params);
        request.execute(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                Log.d(TAG, "DataBreakPoint " + result);
            }

            @Override
            protected void onFailure(Exception exception) {
                Log.e(TAG, "DataBreakPoint失败，检查网络");
            }
        });
    }

    //轮询网络状态，没有网络时提示
    public void RotatingNetwork() {
        // The first check runs 5 s after the call. The runnable then posts itself again, so each
        // call starts its own repeating chain, and no code here ever removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetUtils.NONE.equals(NetUtils.getNetName(context))) {
                    SimpleToast.showMessage(context, "网络连接不可用，请检查网络设置");
                }
                handler.postDelayed(this, NETWORK_POLL_INTERVAL);
            }
        }, NETWORK_POLL_INTERVAL);
    }
}
