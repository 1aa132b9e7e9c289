package com.alrerix.sdk.callback;

import com.alrerix.sdk.entity.SWError;

/**
 * Game-facing result of a channel SDK call.
 */
public interface SWCallback<T> {

    void onSuccess(T data);

    void onFail(SWError error);
}
