package com.alrerix.clogic.out;

import android.os.Bundle;

/**
 * Answer of a channel SDK request: exactly one of the two is called, once, on the main looper.
 * The error Bundle holds int "code" and String "errorMessage".
 */
public interface ICallback<T> {

    void onPositive(T data);

    void onNegative(Bundle error);
}
