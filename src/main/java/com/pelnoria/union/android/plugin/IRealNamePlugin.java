/*
 * Real-name half of a channel plugin; RealNameRepository loads it and forwards calls when one is
 * present.
 */
package com.pelnoria.union.android.plugin;

import com.pelnoria.union.android.entity.RealNameInfo;

/**
 * 渠道插件的实名部分，绑定结果通过TowerUnionSDK.TowerUnionRealNameCallback返回
 */
public interface IRealNamePlugin {

    RealNameInfo getRealNameInfo();

    void BindRealNameInfo();
}
