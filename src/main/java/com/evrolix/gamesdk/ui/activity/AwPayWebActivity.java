/*
 * Hosts a checkout page in a WebView that is started for result, so the launching activity gets
 * onActivityResult with the pay request code when the page closes. HTTP and HTTPS links load
 * inside the WebView. A URL with any other scheme goes to the system as an ACTION_VIEW intent.
 * When the isWechat extra is true, the first load also sends a Referer header taken from
 * AwSdkConstant.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwSdkConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台页面。以 PAY_WEB_SUCCESS_REQUEST (1916) 启动，关闭后调用方据此查单。
 */
public class AwPayWebActivity extends AwSimpleActivity implements View.OnClickListener {

    private TextView mClose;
    private WebView mWebView;

    /**
     * Convenience overload with isWechat false, so no Referer header is sent.
     */
    public static void showBaseWebView(Activity activity, String url) {
        showBaseWebView(activity, url, false);
    }

    public static void showBaseWebView(Activity activity, String url, boolean isWechat) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("isWechat", isWechat);
        intent.setClass(activity, AwPayWebActivity.class);
        // startActivityForResult is what gives the caller a callback on close; plain startActivity
        // would give it none.
        activity.startActivityForResult(intent, AwSdkConstant.PAY_WEB_SUCCESS_REQUEST);
    }

    @Override
    protected String getLayout() {
        return "cysdk_pay_web_view";
    }

    @Override
    protected void initEventAndData() {
        mClose = (TextView) findViewById(resourceId("cysdk_pay_web_close", "id"));
        mWebView = (WebView) findViewById(resourceId("cysdk_pay_web_content", "id"));
        mClose.setOnClickListener(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load HTTP(S) navigations itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                //weixin:// alipays:// 等交给对应 App
                try {
                    // For example, a page that redirects to a non-HTTP scheme opens whichever
                    // installed app handles that scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app handles the scheme, the exception is only printed and the page
                    // stays as it is.
                    e.printStackTrace();
                }
                // true stops the WebView from trying to load the non-HTTP URL itself.
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        if (getIntent().getBooleanExtra("isWechat", false)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", AwSdkConstant.REFERER);
            // The header applies to this initial request only; links followed later inside the
            // page do not carry it.
            mWebView.loadUrl(url, headers);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // No result is set before finish, so the caller receives RESULT_CANCELED whichever way the
        // page ends.
        if (v == mClose) {
            finish();
        }
    }
}
