/*
 * Builds the channel plugin class named in TowerUnionConfig by reflection and returns it typed as
 * the interface a repository needs.
 */
package com.pelnoria.union.android.plugin;

import android.util.Log;

import com.pelnoria.union.android.TowerUnionConfig;

/**
 * 创建配置中的渠道插件
 */
class PluginLoader {

    private static final String TAG = "PluginLoader";

    //插件不存在或没有实现该接口时返回null
    static <T> T create(Class<T> type) {
        String name = TowerUnionConfig.getInstance().getChannelPlugin();
        try {
            // Needs a no-argument constructor; a missing class, a failing constructor or any other
            // exception is caught below and logged.
            Object plugin = Class.forName(name).newInstance();
            // One plugin class may implement several interfaces, but each create call builds its
            // own new instance.
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
            Log.e(TAG, name + " does not implement " + type.getSimpleName());
        } catch (Exception e) {
            Log.e(TAG, "channel plugin not found: " + name, e);
        }
        return null;
    }
}
