/*
 * Stand-in for the carrier one-click sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves: called members only. The stand-in's auth page has no SDK login button, so this is never
 * called.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
