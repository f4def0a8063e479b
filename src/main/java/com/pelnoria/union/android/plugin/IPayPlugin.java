/*
 * Payment half of a channel plugin; PayRepository loads it and forwards calls when one is present.
 */
package com.pelnoria.union.android.plugin;

import com.pelnoria.union.android.entity.ProductInfo;

/**
 * 渠道插件的支付部分，结果通过TowerUnionSDK.TowerUnionPayCallback返回
 */
public interface IPayPlugin {

    String getChannelExtension();

    void pay(ProductInfo productInfo);
}
