/*
 * Callback base for AwHttpRequestClient that keeps the caller's Context for subclasses. Exactly
 * one of onSuccess or getError follows onStart.
 */
package com.evrolix.gamesdk.common.network.request;

import android.content.Context;

/**
 * 请求回调：onStart 在发起线程，onSuccess/getError 在主线程
 */
public abstract class AwResultHandler<T> {

    protected Context mContext;

    public AwResultHandler(Context context) {
        this.mContext = context;
    }

    public abstract void onStart();

    public abstract void onSuccess(T data);

    public abstract void getError(int code, String msg);
}
