/*
 * Abstract callback for one network request, ending in either string text or an exception.
 */
package com.pelnoria.union.android.network;

/**
 * 网络请求回调，两个方法都在主线程调用
 */
public abstract class StringCallback {

    protected abstract void onSuccess(String result);

    protected abstract void onFailure(Exception exception);
}
