package com.mm.ict.manager;

import org.json.JSONException;

/**
 * 网络请求回调，两个方法都在主线程执行。onSuccess 抛出的 JSONException 交给 onFailure。
 */
public interface CallBack<T> {

    void onSuccess(T t) throws JSONException;

    void onFailure(String msg);
}
