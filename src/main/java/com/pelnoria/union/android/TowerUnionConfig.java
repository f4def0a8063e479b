/*
 * Holds the SDK's settings in a lazily created singleton. init reads the asset file into a string,
 * and load fills the fields from its elements. Getters return the last loaded values, and the URL
 * getters append fixed paths to baseUrl, so they are meaningful only after a successful load. The
 * session id is fixed when the instance is built, so it stays the same for as long as the
 * singleton lives.
 */
package com.pelnoria.union.android;

import android.content.Context;
import android.util.Log;

import com.pelnoria.union.android.util.JJXmlDom;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * SDK的配置，读取assets中的tower_union_config.xml
 */
public class TowerUnionConfig {

    private static final String TAG = "TowerUnionConfig";
    public static final String CONFIG_FILE = "tower_union_config.xml";

    private static TowerUnionConfig instance;

    public static TowerUnionConfig getInstance() {
        if (instance == null) {
            instance = new TowerUnionConfig();
        }
        return instance;
    }

    private TowerUnionConfig() {
    }

    // 每个进程一个会话ID
    private final String sessionId = UUID.randomUUID().toString();
    private String channelId;
    private String gameId;
    private String appId;
    private String baseUrl;
    private boolean beta;
    private boolean payTest;
    private String channelPlugin;
    private int fcmType;
    private int smrzType;
    private String mainActivity;

    //从assets读取配置
    public void init(Context context) {
        // Reads the whole asset in 4 KB chunks and decodes it as UTF-8 before parsing. Any
        // failure, from a missing file to bad XML or a bad number, is only logged. Fields not yet
        // assigned keep their defaults: null, false and 0 on a first load.
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            load(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "读取配置失败 " + CONFIG_FILE, e);
        }
    }

    /**
     * Each setting is looked up by element name with JJXmlDom.getValue. beta and payTest are true
     * only for the exact text true, so True or any other value gives false. fcmType and smrzType
     * go through Integer.parseInt, which throws on non-numeric text. Fields assigned before such a
     * throw keep their new values, and mainActivity is then left as it was.
     */
    public void load(String xml) throws Exception {
        JJXmlDom dom = new JJXmlDom(xml);
        channelId = dom.getValue(new String[][]{{"channelId"}});
        gameId = dom.getValue(new String[][]{{"gameId"}});
        appId = dom.getValue(new String[][]{{"appId"}});
        baseUrl = dom.getValue(new String[][]{{"baseUrl"}});
        beta = "true".equals(dom.getValue(new String[][]{{"beta"}}));
        payTest = "true".equals(dom.getValue(new String[][]{{"payTest"}}));
        channelPlugin = dom.getValue(new String[][]{{"channelPlugin"}});
        fcmType = Integer.parseInt(dom.getValue(new String[][]{{"fcmType"}}));
        smrzType = Integer.parseInt(dom.getValue(new String[][]{{"smrzType"}}));
        mainActivity = dom.getValue(new String[][]{{"mainActivity"}});
    }

    public boolean isBeta() {
        return beta;
    }

    public boolean isPayTest() {
        return payTest;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getChannelPlugin() {
        return channelPlugin;
    }

    public int getFcmType() {
        return fcmType;
    }

    public int getSmrzType() {
        return smrzType;
    }

    public String getMainActivity() {
        return mainActivity;
    }

    public String getCheckTokenUrl() {
        return baseUrl + "/user/checkToken";
    }

    public String getReportRealNameUrl() {
        return baseUrl + "/realname/report";
    }

    public String getCheckRealNameUrl() {
        return baseUrl + "/realname/check";
    }

    public String getCheckAntiAddictionTimeUrl() {
        return baseUrl + "/realname/checkTime";
    }

    public String getTimeCumulativeUrl() {
        return baseUrl + "/realname/timeCumulative";
    }

    public String getCheckRemainMoneyUrl() {
        return baseUrl + "/realname/checkMoney";
    }

    public String getPayUrl() {
        return baseUrl + "/pay/order";
    }

    public String getReportInfoUrl() {
        return baseUrl + "/role/report";
    }

    /**
     * ExampleRun counts the requests received on this path and the data-point path below to report
     * its totals.
     */
    public String getDevicePointUrl() {
        return baseUrl + "/point/device";
    }

    public String getDataBreakPointUrl() {
        return baseUrl + "/point/data";
    }
}
