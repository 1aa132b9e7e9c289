package com.evrolix.gamesdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 用户中心使用的 X5 WebView：页面通过 JS prompt() 与 SDK 通信，因此默认开启 JS 与 DOM storage。
 */
public class AwSdkWebView extends WebView {

    public AwSdkWebView(Context context) {
        super(context);
        initSettings();
    }

    public AwSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
