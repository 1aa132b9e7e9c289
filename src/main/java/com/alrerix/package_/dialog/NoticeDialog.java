/*
 * Shows a notice page in a full-screen WebView and closes it either on the page's command or on
 * the first sign that the page cannot load. onCreate builds the layout and runs initWebView, which
 * sets up the WebView and loads a URL chosen from two meta-data values and the session parameters.
 * onStart then stretches the window to the screen. Command links and error callbacks all meet in
 * dismissAndNotify, and its notified flag is the one piece of state they share.
 */
package com.alrerix.package_.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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

/**
 * Full-screen dialog that shows a web notice page. The page's noticeEnsure command, and any load
 * error (an HTTP error status only for the page itself) or auth, certificate or SSL challenge, all
 * dismiss the dialog and call onConfirm.
 */
public class NoticeDialog extends Dialog {
    public final NoticeCallback callback;
    public com.alrerix.package_.widget.ContentLayout contentView;
    public WebView webView;
    /**
     * Guards dismissAndNotify and is never reset, so a later show() of the same instance can close
     * it without calling onConfirm again.
     */
    private boolean notified;

    public NoticeDialog(Context context, NoticeCallback callback) {
        super(context,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? android.R.style.Theme_Material_Dialog_NoActionBar
                        : android.R.style.Theme_Dialog);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so no themed dialog background surrounds the content; onStart
        // sets it again.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        this.contentView = new com.alrerix.package_.widget.ContentLayout(this.getContext());
        this.setContentView(contentView);
        this.webView = contentView.webView;
        this.initWebView();
        Window window = this.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 全屏显示
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Reads the system display metrics rather than this context's, so the window gets the
        // screen's full pixel size, for example 1080 by 2340.
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        // Runs on every onStart, so the full-screen size is reapplied each time the dialog is
        // shown, over the theme's own sizing.
        window.setAttributes(layoutParams);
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
            // Applies only above LOLLIPOP; LOLLIPOP itself keeps the WebView's default
            // mixed-content mode.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
// 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
/* 设置不缓存 */
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // JS 弹窗事件
                return false; // 默认 false
            }
        });
        // Kept unencoded here; it is encoded once, in the String.format call below.
        String paramsJson = com.alrerix.package_.account.SessionManager.getInstance().buildParamsJson();
        String url = "https://sdk-h5.example/suwan/index.html?type=notice241206&rebateOpen=false&param=%s";
        if ("true".equals(com.alrerix.package_.account.MetaDataUtil.readMetaData(this.getContext(), "SW_Rebate_Open"))){
            url = "https://sdk-h5.example/suwan/index.html?type=notice241206&rebateOpen=true&param=%s";
        }
        // A non-empty SW_CP_ID replaces either form above and always sets rebateOpen=true plus
        // gamecpid. With SW_Rebate_Open unset and SW_CP_ID "42", the query reads
        // type=notice241206&rebateOpen=true&gamecpid=42&param=....
        String swCpId = com.alrerix.package_.account.MetaDataUtil.readMetaData(this.getContext(), "SW_CP_ID");
        if (!TextUtils.isEmpty(swCpId)){
            url = "https://sdk-h5.example/suwan/index.html?type=notice241206&rebateOpen=true&gamecpid="+swCpId+"&param=%s";
        }
        // Only one %s is present in every form, and the URL-encoded session params JSON fills it.
        url = String.format(url,Uri.encode(paramsJson));
        if (com.alrerix.package_.account.MetaDataUtil.isDebug(this.getContext())){
            // Runs after formatting and replaces "/suwan/". A path ".../suwan/index.html"
            // becomes ".../suwan/test/index.html"; the encoded params hold no "/".
            url = url.replace("/suwan/", "/suwan/test/");
        }
        // Loading starts here, in onCreate, before onStart sizes the window.
        this.webView.loadUrl(url);
        com.alrerix.package_.account.SdkLogger.logInfo("open url -> "+url);
    }
    /**
     * Each error or challenge callback calls closeDialog. dismissAndNotify calls onConfirm only
     * once, however many requests in one load fail.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            closeDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("xqx-test", "onReceivedError: ");
            // There is no main-frame check here, so any failing subresource closes the notice too.
            closeDialog();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            closeDialog();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("xqx-test", "onReceivedHttpError: ");
            // Only the page itself failing closes the notice; a failed image or icon does not.
            if (request.isForMainFrame()) closeDialog();
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm,
                                           String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            closeDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The base handler cancels the request; the notice then closes and onConfirm runs
            // exactly as for a confirmed notice.
            closeDialog();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Neither branch supplies a response of its own, so the WebView fetches every resource
            // itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(webView, url);
            } else {
                return null;
            }
        }

        // webView here is the dialog's field, not the parameter; the client is attached only to
        // that WebView, so both name the same view.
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
            // Other links load in place and true is returned, keeping every navigation inside the
            // dialog.
            webView.loadUrl(url);
            return true;

        }

        // Older String-based entry point, routed the same way.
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

    /**
     * The command name is the text between the first ':' and the first '?':
     * "suwanclient:noticeEnsure?x=1" gives "noticeEnsure". Without '?' the URL is ignored, and any
     * other name is only logged.
     */
    public final void processCommand(String cmd){
        if (TextUtils.isEmpty(cmd)) return;
        if (cmd.contains(":")&&cmd.contains("?")){
            String method = cmd.substring(cmd.indexOf(":")+1,cmd.indexOf("?"));
            switch (method){
                case "noticeEnsure":{
                    // Shares its path with the error callbacks, so a command after an error, or an
                    // error after a command, still notifies only once.
                    this.dismissAndNotify();
                    break;
                }
                default:{
                    Log.e("调用无效的方法名=",method);
                }
            }
        }
    }

    /**
     * Dismisses first, then notifies, once: later calls (more failing requests) do nothing.
     */
    public final void dismissAndNotify() {
        if (this.notified) return;
        this.notified = true;
        this.dismiss();
        if (this.callback != null) {
            this.callback.onConfirm();
        }
    }

    private void closeDialog() {
        // 页面加载出错时关闭弹窗
        this.dismissAndNotify();
    }

    /**
     * Only the suwanclient scheme counts, matched case-insensitively; a string without a scheme
     * yields null and returns false.
     */
    private static boolean isCommandUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        return "suwanclient".equalsIgnoreCase(scheme);
    }

    /**
     * Subclasses supply onConfirm, which takes no argument, so the callback cannot tell a
     * confirmed notice from a failed load.
     */
    public abstract static class NoticeCallback {
        public abstract void onConfirm();
    }
}
