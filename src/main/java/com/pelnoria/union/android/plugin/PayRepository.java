/*
 * Process-wide holder for the channel's payment plugin. init asks PluginLoader for an IPayPlugin
 * built from the configured class name. Before init, or if loading failed, the field stays null.
 * In that case each call logs an error and returns empty text or does nothing.
 */
package com.pelnoria.union.android.plugin;

import android.util.Log;

import com.pelnoria.union.android.entity.ProductInfo;

/**
 * 渠道支付，转交给渠道插件；没有插件时返回"不支持"
 */
public class PayRepository {

    private static final String TAG = "PayRepository";
    private static PayRepository instance;

    public static PayRepository getInstance() {
        if (instance == null) {
            instance = new PayRepository();
        }
        return instance;
    }

    private PayRepository() {
    }

    private IPayPlugin plugin;

    /**
     * Calling init again builds a new plugin instance and replaces the earlier one.
     */
    public void init() {
        plugin = PluginLoader.create(IPayPlugin.class);
    }

    public String getChannelExtension() {
        if (plugin == null) {
            Log.e(TAG, "getChannelExtension not supported: no channel plugin");
            return "";
        }
        return plugin.getChannelExtension();
    }

    public void pay(ProductInfo productInfo) {
        if (plugin == null) {
            Log.e(TAG, "pay not supported: no channel plugin");
            return;
        }
        plugin.pay(productInfo);
    }
}
