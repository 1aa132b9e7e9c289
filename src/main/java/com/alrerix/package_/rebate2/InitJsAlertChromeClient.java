/*
 * Handles JavaScript alerts for a WebView by returning false from onJsAlert, which leaves the
 * WebView to show its default alert dialog.
 */
package com.alrerix.package_.rebate2;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class InitJsAlertChromeClient extends WebChromeClient {

    public InitJsAlertChromeClient(InitRequest initRequest) {
    }

    @Override
    public boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult) {
        return false;
    }
}
