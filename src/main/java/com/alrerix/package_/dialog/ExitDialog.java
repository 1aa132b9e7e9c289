/*
 * Shows an exit prompt in a WebView whose page URL carries the session parameters, and treats
 * custom-scheme links from that page as cancel or exit commands. onCreate builds the content
 * layout and calls initWebView, which configures the WebView, attaches the shared webViewClient
 * and starts the load. Load failures and challenges reach inflateCustomView, which replaces the
 * content with a native layout whose buttons route through onClick. Page commands and native
 * buttons end in the same ExitCallback, and its onConfirm leaves dismissing to the caller.
 */
package com.alrerix.package_.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Exit confirmation shown as a web page. On the first load error (an HTTP error status only for
 * the page itself) or challenge it switches once to a native layout. Confirm never dismisses the
 * dialog, while cancel dismisses it and then notifies.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {
    public final Context context;
    public final ExitCallback callback;
    public com.alrerix.package_.widget.ContentLayout contentView;
    public WebView webView;
    /**
     * Null until inflateCustomView runs; onClick compares against it to tell confirm apart from
     * any other clicked view.
     */
    public TextView confirmButton;
    /**
     * Set by the first inflateCustomView call and never cleared, so later failures on the same
     * dialog leave the native layout in place.
     */
    public boolean customViewInflated = false;

    public ExitDialog(Context context, ExitCallback callback) {
        // Uses the Material no-action-bar theme from LOLLIPOP up and the plain dialog theme below
        // it.
        super(context,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? android.R.style.Theme_Material_Dialog_NoActionBar
                        : android.R.style.Theme_Dialog);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Only the native layout registers this listener, so the views seen here are its confirm
        // and cancel buttons; anything that is not confirm counts as cancel.
        if (v == this.confirmButton) {
            if (this.callback != null) {
                this.callback.onConfirm(v);
            }
        } else {
            // Dismisses before notifying, so onCancel sees the dialog already gone; the confirm
            // branch leaves it showing for the callback to close.
            this.dismiss();
            if (this.callback != null) {
                this.callback.onCancel(v);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before any content, so no themed dialog background shows
        // around the content.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        this.contentView = new com.alrerix.package_.widget.ContentLayout(context);
        this.setContentView(contentView);
        // The WebView comes from ContentLayout, and initWebView reads this field, so this
        // assignment must come before that call.
        this.webView = contentView.webView;
        this.initWebView();
        Window window = this.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    // 网页加载失败时改用本地的退出确认布局
    public final void inflateCustomView() {
        // Several error callbacks can fire for one load; the flag lets only the first one swap
        // layouts.
        if (this.customViewInflated) return;
        this.customViewInflated = true;
        // Layout and ids are looked up by name at runtime; the layout must hold the three ids used
        // below, otherwise findViewById returns null and the setText calls throw. The webView
        // field keeps pointing at the replaced WebView.
        this.setContentView(com.alrerix.package_.account.ResourceUtil.getLayoutRes(context, "sw_dialog_custom"));
        this.confirmButton = this.findViewById(com.alrerix.package_.account.ResourceUtil.getIdRes(context, "sw_id_dialog_custom_ensure"));
        this.confirmButton.setText("确 定");

        TextView messageView = this.findViewById(com.alrerix.package_.account.ResourceUtil.getIdRes(context, "sw_id_dialog_custom_content"));
        messageView.setText("是否退出游戏？") ;

        this.confirmButton.setOnClickListener(this);
        TextView cancelButton = this.findViewById(com.alrerix.package_.account.ResourceUtil.getIdRes(context, "sw_id_dialog_custom_cancel"));
        cancelButton.setText("取 消");
        cancelButton.setOnClickListener(this);

        Window window = this.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public final void initWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
// 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("h5-swgame");

// 设置不支持缩放
        webSettings.setSupportZoom(false);
// 关闭WebView的缩放UI控件
        webSettings.setBuiltInZoomControls(false);
// 设置H5视频自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);
// 调整图片至适合webview大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
 // 可以读取文件缓存(manifest生效)
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //开启DOM storage API 功能
        this.webView.getSettings().setDomStorageEnabled(true);
        /* ---------to solve http---

          mixContentMode :
          - MIXED_CONTENT_ALWAYS_ALLOW : 允许从任何来源加载内容，即使起源是不安全的；
          - MIXED_CONTENT_NEVER_ALLOW : 不允许Https加载Http的内容，即不允许从安全的起源去加载一些不安全的内容；
          - MIXED_CONTENT_COMPATIBILITY_MODE : 当涉及到混合式内容时，WebView 会尝试去兼容最新Web浏览器的风格。

          我们在加载一些Http内容时，需要设置为ALWAYS_ALLOW。这样就可以正常加载Http图片了。
        ---- */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            // Runs only for SDK levels strictly above LOLLIPOP, so LOLLIPOP itself keeps the
            // WebView's default mixed-content mode.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
// 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
/* 设置不缓存 */
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client is the field initialised at declaration, so it already exists by the time
        // onCreate reaches this call.
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // JS 弹窗事件
                return false; // 默认 false
            }
        });
        // The params JSON is URL-encoded so its quotes, braces and '&' cannot break the query
        // string.
        String encodedParams = Uri.encode(com.alrerix.package_.account.SessionManager.getInstance().buildParamsJson());
        // Unlike the notice page, there is no gamecpid here. The params JSON goes in URL-encoded,
        // as a format argument.
        String url = String.format("https://sdk-h5.example/suwan/index.html?type=swExit&rebateOpen=false&param=%s",encodedParams);
        // Only the exact meta-data value "true" selects rebateOpen=true; a missing value or "TRUE"
        // keeps false.
        if ("true".equals(com.alrerix.package_.account.MetaDataUtil.readMetaData(this.context, "SW_Rebate_Open"))){
            url = String.format("https://sdk-h5.example/suwan/index.html?type=swExit&rebateOpen=true&param=%s",encodedParams);
        }
        if (com.alrerix.package_.account.MetaDataUtil.isDebug(this.context)){
            // Replaces "/suwan/" in the formatted URL; the encoded params hold no "/".
            url = url.replace("/suwan/", "/suwan/test/");
        }
        this.webView.loadUrl(url);
        com.alrerix.package_.account.SdkLogger.logInfo("open url -> " + url);
    }

    /**
     * Each error and challenge callback lets the base class handle the event first, then swaps to
     * the native layout. onReceivedError has no main-frame check, so a failing subresource also
     * triggers the swap.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            ensureCustomView();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("xqx-test", "onReceivedError: ");
            ensureCustomView();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            ensureCustomView();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("xqx-test", "onReceivedHttpError: ");
            // Only the page itself failing swaps the layout; a failed image or icon does not.
            if (request.isForMainFrame()) ensureCustomView();
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm,
                                           String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            ensureCustomView();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base handler cancels the SSL request, so the page does not load, and the native
            // layout takes over.
            super.onReceivedSslError(view, handler, error);
            ensureCustomView();
        }

        // Below LOLLIPOP this defers to the base class, otherwise it returns null; both leave the
        // WebView to fetch the resource itself.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(webView, url);
            } else {
                return null;
            }
        }

        // Inside this anonymous class, webView names the dialog's field, not the view parameter;
        // the client is attached only to that WebView, so both name the same view.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("xqx-test", "shouldOverrideUrlLoading: "+url);
            // 拦截命令
            if (isCommandUrl(url)) {
                processCommand(url);
                // Returns true: the command is handled here, and the WebView does not load it.
                return true;
            }
            // Non-command links are loaded into this same WebView and true is returned, so
            // navigation never leaves the dialog for another app.
            webView.loadUrl(url);
            return true;

        }

        // Older String-based entry point, routed the same way as the request-based overload above.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("xqx-test", "shouldOverrideUrlLoading: "+url);
            // 拦截命令
            if (isCommandUrl(url)) {
                processCommand(url);
                return true;
            }
            webView.loadUrl(url);
            return true;

        }
    };

    public final void processCommand(String cmd){
        if (TextUtils.isEmpty(cmd)) return;
        if (cmd.contains(":")&&cmd.contains("?")){
            String method = cmd.substring(cmd.indexOf(":")+1,cmd.indexOf("?"));
            switch (method){
                case "cancel":{
                    // Same order as the native cancel button: dismiss, then onCancel, with the
                    // WebView as sender.
                    this.dismiss();
                    if (this.callback != null) {
                        this.callback.onCancel(webView);
                    }
                    break;
                }
                case "exit":{
                    // Exit only notifies; the dialog stays shown until the callback dismisses it.
                    if (this.callback != null) {
                        this.callback.onConfirm(webView);
                    }
                    break;
                }
                default:{
                    Log.e("调用无效的方法名=",method);
                }
            }
        }
    }

    private void ensureCustomView() {
        this.inflateCustomView();
    }

    /**
     * Accepts either scheme, case-insensitively; a string without a scheme parses to a null scheme
     * and returns false.
     */
    private static boolean isCommandUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        return "suwanclient".equalsIgnoreCase(scheme) || "okgameclient".equalsIgnoreCase(scheme);
    }

    /**
     * Callers must implement onConfirm; onCancel defaults to doing nothing.
     */
    public abstract static class ExitCallback {
        public abstract void onConfirm(View sender);

        public void onCancel(View sender) {

        }
    }
}
