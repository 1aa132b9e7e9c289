/*
 * Stand-in for the carrier one-click sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves: called members only.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
