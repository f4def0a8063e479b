/*
 * Combines two real-name sources. The access mode and the binding rule are read straight from
 * TowerUnionConfig on every call. The player's real-name data and the bind action go to an
 * IRealNamePlugin that init loads. Without a plugin, getRealNameInfo gives null and
 * BindRealNameInfo does nothing, each logging an error.
 */
package com.pelnoria.union.android.plugin;

import android.util.Log;

import com.pelnoria.union.android.TowerUnionConfig;
import com.pelnoria.union.android.entity.RealNameInfo;

/**
 * 实名认证：接入模式来自配置，实名信息来自渠道插件
 */
public class RealNameRepository {

    private static final String TAG = "RealNameRepository";
    private static RealNameRepository instance;

    public static RealNameRepository getInstance() {
        if (instance == null) {
            instance = new RealNameRepository();
        }
        return instance;
    }

    private RealNameRepository() {
    }

    private IRealNamePlugin plugin;

    public void init() {
        plugin = PluginLoader.create(IRealNamePlugin.class);
    }

    //实名认证接入类型：0/1不接入，2/3渠道实名，4联运实名
    public int getFcmType() {
        // Not cached, so a config change shows on the next call, and it works even when no plugin
        // was loaded.
        return TowerUnionConfig.getInstance().getFcmType();
    }

    //渠道没有实名信息时，2/3调起渠道的实名绑定
    public int getSmrzType() {
        return TowerUnionConfig.getInstance().getSmrzType();
    }

    /**
     * Callers must handle null, both for a missing plugin and for whatever the plugin itself
     * returns.
     */
    public RealNameInfo getRealNameInfo() {
        if (plugin == null) {
            Log.e(TAG, "getRealNameInfo not supported: no channel plugin");
            return null;
        }
        return plugin.getRealNameInfo();
    }

    /**
     * Returns nothing here; the bind outcome arrives later through the callback the interface
     * names.
     */
    public void BindRealNameInfo() {
        if (plugin == null) {
            Log.e(TAG, "BindRealNameInfo not supported: no channel plugin");
            return;
        }
        plugin.BindRealNameInfo();
    }
}
