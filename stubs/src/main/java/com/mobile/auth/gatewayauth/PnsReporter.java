/*
 * Stand-in for the carrier one-click sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves: the reporter returned by PhoneNumberAuthHelper.getReporter(). It only stores the flag.
 */
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
