/*
 * Returns false from onJsAlert for every alert, so the WebView falls back to its default alert
 * handling and dialog.
 */
package com.alrerix.package_.rebate2;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsAlertChromeClient extends WebChromeClient {

    public JsAlertChromeClient(ExchangeAliRequest exchangeAliRequest) {
    }

    @Override
    public boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult) {
        return false;
    }
}
