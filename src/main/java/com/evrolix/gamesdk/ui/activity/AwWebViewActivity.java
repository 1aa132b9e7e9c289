/*
 * Shows a web page with a title bar and a close button, with the title and URL taken from intent
 * extras. It is launched with plain startActivity, so the caller gets no callback when it closes.
 * Links stay inside the page's WebView.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;

/**
 * 协议页面：标题 + 关闭按钮 + 网页（用户协议 AW_YHXY / 隐私政策 AW_YSXY）。
 */
public class AwWebViewActivity extends AwSimpleActivity implements View.OnClickListener {

    private TextView mTitle;
    private TextView mClose;
    private WebView mWebView;

    public static void showWebView(Activity activity, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(activity, AwWebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_web_view";
    }

    @Override
    protected void initEventAndData() {
        mTitle = (TextView) findViewById(resourceId("cysdk_web_title", "id"));
        mClose = (TextView) findViewById(resourceId("cysdk_web_close", "id"));
        mWebView = (WebView) findViewById(resourceId("cysdk_web_content", "id"));
        // A null title extra leaves the title text empty.
        mTitle.setText(getIntent().getStringExtra("title"));
        mClose.setOnClickListener(this);
        // Only JavaScript is enabled here; DOM storage is left at its default, unlike the pay
        // page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        //链接在当前页面内打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            // Only the close view finishes the activity here; the back key keeps the default
            // activity behaviour.
            finish();
        }
    }
}
