/*
 * Hosts the game web page full-screen in a WebView and connects it to the AwPlatform SDK. The page
 * reaches native code in two ways. It can call the "awAndroid" JavaScript interface, whose SDK
 * calls are posted to mHandler. It can also navigate to a URL starting with "aiwaclient", which
 * parseMethodForUrl splits into a method name and a query and dispatches. SDK results come back
 * through the callback registered in AwInitSDK, and feedbackToServer pushes them to the page as a
 * commonSdkBridge.clientCallback script call. onCreate sets up X5, the SDK, the asset-backed
 * request cache and then the view; most lifecycle callbacks are forwarded to the SDK.
 */
package com.aw.mobile.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrolix.gamesdk.AwPlatform;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.aw.mobile.cachewebviewlib.WebViewCacheInterceptor;
import com.aw.mobile.cachewebviewlib.WebViewCacheInterceptorInst;
import com.aw.mobile.cachewebviewlib.config.CacheExtensionConfig;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5MainActivity extends Activity {

    /**
     * Set only by a successful login result (code 3); pay and roleInfoReport show a toast and stop
     * while it is empty. It is static so those static methods can read it.
     */
    private static String uid;
    /**
     * Assigned in onCreate before initView, because initView reads manifest metadata through it
     * and the static pay and role paths use it for toasts.
     */
    private static Context mContext;
    private WebView webView;
    private ImageView backGround;
    private AlertDialog alertDialog;
    /**
     * Captured in onCreate so that a later "aiwaclient:init" navigation can hand it to AwInitSDK.
     */
    private Bundle mSavedInstanceState;
    /**
     * Message.what codes. The JavaScript interface posts them to mHandler, and its handleMessage
     * switch turns each one into an SDK call.
     */
    private final int AWPAY = 0;
    private final int AWSUBMITEXTENDDATA = 1;
    private final int AWLOGIN = 2;
    private final int AWLOGOUT =3;
    private H5ErrorDialog errorDialog;
    private final int AWIDCARDVERIFY = 4;
    private final int AWOPENSYSTEMWEBVIEW = 5;

    /**
     * Null until initView assigns the start address. The retry button reloads it, and both
     * shouldOverrideUrlLoading overloads compare link hosts against its host.
     */
    private String url = null;

    /**
     * resultCode values for feedbackToServer; only FAIL changes the status word and quotes the
     * message.
     */
    private final int SUCCESS = 0;
    private final int FAIL = 1;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main looper and runs SDK calls there.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to the type its sender stored: PayParams for AWPAY,
            // UserExtraParams for AWSUBMITEXTENDDATA. What values with no case are ignored.
            switch (msg.what) {
                case AWPAY:
                    AwPlatform.getInstance().awPay((PayParams) msg.obj);
                    break;
                case AWSUBMITEXTENDDATA:
                    AwPlatform.getInstance().awSubmitExtend((UserExtraParams) msg.obj);
                    break;
                case AWLOGIN:
                    AwPlatform.getInstance().awLogin();
                    break;
                case AWLOGOUT:
                    AwPlatform.getInstance().awLogout();
                    break;
            }
        }
    };


    /**
     * Registers one callback object for every SDK result. Each result code is mapped to a
     * page-side method name ("init", "login", "registerLogout", "pay") plus SUCCESS or FAIL. Codes
     * not tested for are dropped without telling the page.
     */
    private void AwInitSDK(Bundle savedInstanceState) {
        AwPlatform.getInstance().awInitSdk(H5MainActivity.this, new AwSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                // Only codes 1 and 2 are reported; any other init code produces nothing.
                if (code == 1) {
                    LogUtil.e("初始化成功");
                    feedbackToServer("init", SUCCESS, null);
                } else if (code == 2) {
                    LogUtil.e("初始化失败");
                    feedbackToServer("init", FAIL, "初始化失败");
                }
            }

            @Override
            public void onLoginResult(LoginBean bean, int code) {
                if (code == 3) {
                    // Stored before the reply is built, so pay and role requests made after this
                    // point pass their uid check.
                    uid = bean.getUid();
                    HashMap<String,String> loginData = new HashMap<>();
                    loginData.put("mUid", uid);
                    loginData.put("mVsign", bean.getVsign());
                    loginData.put("mTime", bean.getTime());

                    // An empty or null client status is sent as "0", so the page always receives
                    // the key.
                    loginData.put("clientstatus", TextUtils.isEmpty(bean.getClientstatus())?"0":bean.getClientstatus());
                    // The map is serialised to a JSON object and inserted unquoted as the third
                    // script argument, giving for example
                    // clientCallback('login','success',{"mUid":...}).
                    feedbackToServer("login", SUCCESS, AwGsonUtils.getInstance().hashMapToJson(loginData));

                } else if (code == 4) {
                    // Failure text carries the code, e.g. a suffix ":4", and feedbackToServer
                    // quotes it as a string literal.
                    feedbackToServer("login", FAIL, "登录失败:"+code);
                }
            }

            @Override
            public void onLogoutResult(int code) {
                // Logout results are sent under the name "registerLogout", not "logout".
                if (code == 9) {
                    feedbackToServer("registerLogout", SUCCESS, null);
                } else if (code == 10) {
                    feedbackToServer("registerLogout", FAIL, "注销登录失败！:"+code);
                }
            }

            @Override
            public void onPayResult(int code) {
                if (code == 5) {
                    feedbackToServer("pay", SUCCESS, null);
                } else if (code == 6) {
                    feedbackToServer("pay", FAIL, "调起支付失败:"+code);
                }
            }

            @Override
            public void onExitResult(int code) {
                // Exit results are only logged; the page is never told about them.
                if (code == 7) {
                    LogUtil.e("退出游戏");
                } else if (code == 8) {
                    LogUtil.e("取消退出游戏");
                }
            }


        });
    }

    /**
     * Shared receiver for evaluateJavascript results; the returned value is discarded.
     */
    ValueCallback<String> resultCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
        }
    };


    /**
     * Formats the script as awresultcallback(code,data) with data inserted verbatim, so data must
     * already be a valid script expression.
     */
    private void callback(int resultCode, String data) {
        webView.evaluateJavascript(String.format("javascript:awresultcallback(%s,%s)", resultCode, data), resultCallback);
    }

    /**
     * Builds javascript:commonSdkBridge.clientCallback('method','status',msg) and runs it in the
     * current page. Trace for ("pay", FAIL, "x:6"): status becomes "fail", msg becomes the literal
     * "x:6" with double quotes, and the page gets clientCallback('pay','fail',"x:6"). method is
     * placed inside single quotes without escaping, so callers pass plain names only.
     */
    private void feedbackToServer(String method, int resultCode, String msg) {
        // Results that arrive before initView has created the view are dropped.
        if (webView == null) return;
        String resultStr = "success";
        if (resultCode == FAIL) {
            resultStr = "fail";
            // Quoting turns the free-text failure message into a script string literal, so
            // characters such as quotes or colons cannot end the call early.
            msg = JSONObject.quote(msg);
        } else if (TextUtils.isEmpty(msg)) {
            // A successful result with no data still passes an empty object, so the page always
            // receives three arguments.
            msg = "{}";
        }

        LogUtil.i("feedbackToServer: javascript:commonSdkBridge.clientCallback('"+method+"','"+resultStr+"',"+msg+")");

        webView.loadUrl("javascript:commonSdkBridge.clientCallback('"+method+"','"+resultStr+"',"+msg+")");
    }

    /** WebViewCache 初始化 */
    private void initCache(){
        //*************assets中自带的离线资源配置***************
        String json = null;
        // Reads the assets file cache_types.json line by line and joins the lines without
        // separators. If opening or reading fails, json stays null and the whole cache setup below
        // is skipped.
        BufferedReader bf;
        try {
            InputStream is = getApplication().getAssets().open("cache_types.json");
            bf = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            String str;
            while ((str = bf.readLine()) != null) {
                stringBuilder.append(str);
            }
            json = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {
            Log.i("aw", "cache config:"+json);
            try {
                // Expected shape is an object with a "cacheTypes" string array and a "cacheDir"
                // string. A missing key throws JSONException, which is caught, and the interceptor
                // is then left unconfigured.
                JSONObject jsonObject = new JSONObject(json);
                CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
                JSONArray jsonArray = jsonObject.getJSONArray("cacheTypes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array entry is registered as a file extension the interceptor may
                    // cache.
                    cacheExtensionConfig.addExtension(jsonArray.getString(i));
                }

                WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(getApplication());
                Log.i("aw", "H5 cache dir:"+jsonObject.getString("cacheDir"));
                // Offline files come from the configured assets directory. Downloaded copies go
                // under filesDir/aw_cache with a limit of 1024*1024*1024 = 1,073,741,824 bytes.
                builder.setAssetsDir(jsonObject.getString("cacheDir"))
                        .setCachePath(new File(getApplication().getFilesDir(), "aw_cache"))
                        .setCacheExtensionConfig(cacheExtensionConfig)
                        .isAssetsSuffixMod(true).setCacheSize(1024 * 1024 * 1024)
                        .setDebug(false)
                        .build();
                WebViewCacheInterceptorInst.getInstance().initAssetsData();
                WebViewCacheInterceptorInst.getInstance().init(builder);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(){
        // 父布局
        RelativeLayout parent = new RelativeLayout(this);
        // The root container fills the window; the WebView and the splash image both fill it too,
        // stacked.
        parent.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // H5页面
        webView = new WebView(this);
        RelativeLayout.LayoutParams webParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParms);

        //启动背景图片
        backGround = new ImageView(this);
        backGround.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Must run after backGround is created, since it sets the decoded bitmap on that view.
        showH5BackGroundView();

        // 顺序
        parent.addView(webView);
        // Added after the WebView, so it is drawn on top and hides the page until onPageFinished
        // removes it.
        parent.addView(backGround);

        //显示父布局
        setContentView(parent);

        // 初始化webView 配置
        initWebView();
        // The retry button reloads the saved start address through the cache interceptor and does
        // nothing while url is still null.
        errorDialog = H5ErrorDialog.getInstance(H5MainActivity.this, new H5ErrorDialog.onRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick() {
                if(url != null){
                    WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                }
            }
        });
        //加载H5地址
        AwSdkConstant.H5URL = String.format("https://h5.gamehost.example/awindex.html?platform=android&gameid=%s&adid=%s"
                , AwUtils.getIntFromMateData(mContext, "AW_GAME_ID")+""
                , AwUtils.getIntFromMateData(mContext, "AW_ADID")+"");
        // The address built just above holds the AW_GAME_ID and AW_ADID metadata values as
        // integers. It is also kept in url for the retry button and for the host checks in
        // shouldOverrideUrlLoading.
        url = AwSdkConstant.H5URL;
        LogUtil.e(AwSdkConstant.H5URL);
        // Loading through the interceptor singleton, not webView.loadUrl, lets the configured
        // cache serve the first page.
        WebViewCacheInterceptorInst.getInstance().loadUrl(webView, AwSdkConstant.H5URL);
    }

    /**
     * Configures the WebView and attaches the clients. It is called from initView after the view
     * exists and before the first load, so the bridge and interception are in place for the first
     * page.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled","NewApi"})
    private void initWebView() {
        // 设置支持javascript交互
        webView.getSettings().setJavaScriptEnabled(true);

        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // Local file access is on, but pages loaded from file URLs may not read other files or
        // other origins.
        webView.getSettings().setSavePassword(false);
        webView.setKeepScreenOn(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Exposes WebViewJsInterface to page script under the global name awAndroid, e.g.
        // awAndroid.login().
        webView.addJavascriptInterface(new WebViewJsInterface(), "awAndroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The error path below loads about:blank, so that blank page must not remove the
                // splash; the first real page to finish does.
                if(!"about:blank".equals(url)){
                    //加载H5页面后移除启动欢迎界面
                    ((RelativeLayout)(H5MainActivity.this.webView.getParent())).removeView(backGround);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only error code -5 gets handling; every other code leaves the WebView's own
                // error page as it is.
                switch (errorCode){
                    case -5:
                        //未连接互联网
                        H5MainActivity.this.webView.loadUrl("about:blank");
                        if(!errorDialog.isShowing()){
                            errorDialog.show();
                        }
                        break;
                }
            }

            // Same handling as the overload above for the request-based error callback; the retry
            // dialog reloads url, not the failing resource.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(H5MainActivity.this.webView, webResourceRequest, webResourceError);
                switch (webResourceError.getErrorCode()){
                    case -5:
                        //未连接互联网
                        H5MainActivity.this.webView.loadUrl("about:blank");
                        if(!errorDialog.isShowing()){
                            errorDialog.show();
                        }
                        break;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Every resource request, in both overloads, is handed to the cache interceptor,
                // which decides whether to answer it from the cache.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(webResourceRequest);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Bridge commands are dispatched natively and never loaded as pages.
                if(url.startsWith("aiwaclient")){
                    LogUtil.e("重定向", url);
                    parseMethodForUrl(url);
                    return true;
                }else if (!TextUtils.equals(request.getUrl().getHost(), Uri.parse(H5MainActivity.this.url).getHost())) {
                    // 游戏域名以外的页面交给系统浏览器，不在带原生接口的 webView 中打开
                    AwUtils.jumpIntent(url);
                    return true;
                }else {
                    // Links on the game's own host stay in this WebView and are loaded here;
                    // returning true tells the WebView the navigation has been handled.
                    WebViewCacheInterceptorInst.getInstance().loadUrl(view, url);
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("重定向地址:" + url);
                if (url.startsWith("aiwaclient")) {
                    LogUtil.e("重定向");
                    parseMethodForUrl(url);
                    return true;
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(H5MainActivity.this.url).getHost())) {
                    // 游戏域名以外的页面交给系统浏览器，不在带原生接口的 webView 中打开
                    AwUtils.jumpIntent(url);
                } else {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(H5MainActivity.this.webView, url);
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Every override only defers to the default behaviour, so alerts, confirms, progress and
        // window closing act as the base client does.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        };

        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Called first in onCreate, before any WebView exists. TBS settings are applied before
     * initX5Environment, and core downloads are allowed on mobile data.
     */
    private void initX5() {
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String,Object> map = new HashMap<>();
        map.put("use_speedy_classloader",true);
        map.put("use_dexloader_service",true);
        map.put("use_private_classloader",true);
        //x5 tbs settings init
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(),  new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.i("aiwah5", "onViewInitFinished:" + isX5Core);
                Log.i("aiwah5", "" + QbSdk.getIsSysWebViewForcedByOuter());
                // x5 内核加载失败且未强制使用系统内核时，重置并重新下载
                if (!isX5Core && !QbSdk.getIsSysWebViewForcedByOuter()) {
                    Log.i("aiwah5", "reset X5 webview");
                    QbSdk.reset(getApplicationContext());
                    // Starts a fresh core download after the reset; progress and results only
                    // reach the listener below.
                    TbsDownloader.startDownload(getApplicationContext());
                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.i("aiwah5", "onCoreInitFinished");
            }
        });
        // The listener only logs download and install progress; nothing in the activity waits on
        // it.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                Log.i("aiwah5", "onDownloadFinish:" + code);
            }

            @Override
            public void onInstallFinish(int code) {
                Log.i("aiwah5", "onInstallFinish:" + code);
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.i("aiwah5", "onDownloadProgress:" + progress);
            }
        });
    }



    /**
     * Methods the page calls as awAndroid.*. Those that start SDK actions post a message to
     * mHandler; toService and copyService call AwUtils directly.
     */
    class WebViewJsInterface {
        @JavascriptInterface
        public void toService(String url) {
            AwUtils.jumpIntent(url);
        }

        @JavascriptInterface
        public void pay(String msg) {
            try {
                // Every listed key must be present, since JSONObject.get throws JSONException for
                // a missing key, which shows the "支付错误" toast. String.valueOf turns a number such
                // as 6 into "6". VIP level is always sent as "0".
                JSONObject jsonObject = new JSONObject(msg);
                PayParams payParams = new PayParams();
                payParams.setAmount(String.valueOf(jsonObject.get("amount")));
                payParams.setGoods_id(String.valueOf(jsonObject.get("goods_id")));
                payParams.setGoods_name(String.valueOf(jsonObject.get("goods_name")));
                payParams.setLevel(String.valueOf(jsonObject.get("level")));
                payParams.setVip_level("0");
                payParams.setPlayer_id(String.valueOf(jsonObject.get("player_id")));
                payParams.setPlayer_name(String.valueOf(jsonObject.get("player_name")));
                payParams.setServer_id(String.valueOf(jsonObject.get("server_id")));
                payParams.setService_name(String.valueOf(jsonObject.get("server_name")));
                payParams.setCallback(String.valueOf(jsonObject.get("callback")));

                Message message = new Message();
                message.what = AWPAY;
                message.obj = payParams;
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                AwUtils.showToast(H5MainActivity.this, "支付错误");
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void submitExtend(String data) {
            Message message = new Message();
            message.what = AWSUBMITEXTENDDATA;
            // The JSON text is converted with Gson into UserExtraParams and posted as-is for the
            // main thread to submit.
            message.obj = AwGsonUtils.getInstance().fromJson(data, UserExtraParams.class);
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void copyService(String content) {
            AwUtils.copyStr(content);
        }

        @JavascriptInterface
        public void login(){
            Message message = new Message();
            message.what = AWLOGIN;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void logout(){
            Message message = new Message();
            message.what = AWLOGOUT;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Parses "aiwaclient:method?params", where the method is the text between the first ':' and
     * the first '?'. For example, "aiwaclient:pay?%7B...%7D" gives "pay", and the text after '?'
     * is decoded and passed to pay. A URL missing either character, or carrying an unknown name,
     * does nothing.
     */
    private void parseMethodForUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 格式: aiwaclient:方法名?参数
        if(!(url.contains(":") && url.contains("?"))){
            return;
        }
        int colonIndex = url.indexOf(":");
        int symbolIndex = url.indexOf("?");
        String method = url.substring(colonIndex+1,symbolIndex);
        // Names map to indexes first and the indexes are then dispatched; an unmatched name keeps
        // -1 and matches no case.
        int methodI = -1;
        // JDK1.7+
        switch (method) {
            case "init": methodI = 0;break;
            case "login": methodI = 1;break;
            case "role": methodI = 2;break;
            case "logout": methodI = 3;break;
            case "exit": methodI = 4;break;
            case "pay": methodI = 5;break;
            case "copyText": methodI = 6;break;
            case "openUrl": methodI = 7;break;
        }
        //按方法分发调用
        switch (methodI) {
            case 0:
                AwInitSDK(mSavedInstanceState);
                break;
            case 1:
                AwPlatform.getInstance().awLogin();
                break;
            case 2:
                // roleInfoReport receives the whole URL and the index of '?' and takes the data
                // after that index itself.
                roleInfoReport(url, symbolIndex);
                break;
            case 3:
                AwPlatform.getInstance().awLogout();
                break;
            case 4:
                AwPlatform.getInstance().awExit();
                break;
            case 5:
                // Only the pay and role data are URL-decoded; copyText and openUrl use the raw
                // text after '?'.
                String data = url.substring(symbolIndex+1);
                data = parseParams(data);
                pay(data);
                break;
            case 6:
                AwUtils.copyStr(url.substring(symbolIndex+1));
                break;
            case 7:
                AwUtils.jumpIntent(url.substring(symbolIndex+1));
                break;
        }
    }
    /**
     * Decodes percent-escapes and '+' as UTF-8; if decoding fails, the input is returned
     * unchanged.
     */
    private static String parseParams(String data){        //中文乱码转换
        try {
            data = URLDecoder.decode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }

        return data;

    }

    /**
     * Requires a logged-in uid and non-empty JSON. The JSON is parsed as AwH5Pay and copied into
     * PayParams along with the stored uid, and role power is fixed at "0". Any exception during
     * parsing or copying, for example malformed JSON, shows the "商品参数有误！" toast and no payment
     * starts.
     */
    private static void pay(String data) {

        if (TextUtils.isEmpty(uid)) {
            AwUtils.showToast(mContext, "请先登录！");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            AwH5Pay jSonPayParams = AwGsonUtils.getInstance().fromJson(data, AwH5Pay.class);
            PayParams payParams = new PayParams();
            payParams.setRoleId(jSonPayParams.getRoleid());
            payParams.setRoleName(jSonPayParams.getRolename());
            payParams.setServerId(jSonPayParams.getServerid());
            payParams.setServerName(jSonPayParams.getServername());
            payParams.setGameCno(jSonPayParams.getGamecno());
            payParams.setRoleLevel(jSonPayParams.getRolelevel());
            payParams.setRolePower("0");
            payParams.setProductId(jSonPayParams.getProductid());
            payParams.setVipLevel(jSonPayParams.getViplevel());
            payParams.setProductName(jSonPayParams.getProductname());
            payParams.setProductAmount(jSonPayParams.getPrice());
            payParams.setUid(uid);
            payParams.setExtraData(jSonPayParams.getExtradata());
            AwPlatform.getInstance().awPay(payParams);
        } catch (Exception e) {
            AwUtils.showToast(mContext, "商品参数有误！");
        }
    }

    /**
     * Requires a logged-in uid. It takes the decoded JSON after '?', parses it as AwH5Role and
     * submits it as UserExtraParams. Parse or copy exceptions are only printed, so the page gets
     * no report for bad role data.
     */
    private static void roleInfoReport(String url, int symbolIndex) {
        if (TextUtils.isEmpty(uid)) {
            AwUtils.showToast(mContext, "请先登录");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String data = url.substring(symbolIndex + 1);
        //中文乱码转换
        data = parseParams(data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        LogUtil.e("roleInfoReport:" + data);
        UserExtraParams userExtraParams = null;
        try {
            AwH5Role jsonRoleParams = AwGsonUtils.getInstance().fromJson(data, AwH5Role.class);
            userExtraParams = new UserExtraParams();

            userExtraParams.setPower(jsonRoleParams.getPower());
            userExtraParams.setUserId(uid);

            userExtraParams.setCreate_time(jsonRoleParams.getRolecreatetime());
            userExtraParams.setPlayer_id(jsonRoleParams.getRoleid());
            userExtraParams.setPlayer_name(jsonRoleParams.getRolename());
            userExtraParams.setLevel(jsonRoleParams.getRolelevel());
            userExtraParams.setServer_id(jsonRoleParams.getServerid());
            userExtraParams.setServer_name(jsonRoleParams.getServername());
            userExtraParams.setCurrency(jsonRoleParams.getCurrency());
            userExtraParams.setBalance(jsonRoleParams.getBalance());
            userExtraParams.setVip_level(jsonRoleParams.getViplevel());
            // The type string maps to a number: "create" gives 1, "login" gives 2, and anything
            // else, including a missing type, gives 3.
            if ("create".equals(jsonRoleParams.getType())) {
                userExtraParams.setType(1);
            } else if ("login".equals(jsonRoleParams.getType())) {
                userExtraParams.setType(2);
            } else {
                userExtraParams.setType(3);
            }
            AwPlatform.getInstance().awSubmitExtend(userExtraParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unreadable aw_demo.png leaves the splash view without an image, but it still
     * covers the WebView until the first page finishes.
     */
    private void showH5BackGroundView() {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("aw_demo.png"));
            backGround.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat onward the status bar is translucent, so the game content extends beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Order matters here: X5 is set up before any WebView is created, mContext is set before
        // initView reads metadata, and initCache runs before initView so the first page load goes
        // through a configured interceptor.
        initX5();
        mContext = H5MainActivity.this;
        AwPlatform.getInstance().awOnCreate(this, savedInstanceState);
        initCache();
        mSavedInstanceState = savedInstanceState;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwPlatform.getInstance().awOnDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always asks the SDK for its exit flow and consumes the event. Other keys
        // return false without calling super, so Activity's default key handling does not run for
        // them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AwPlatform.getInstance().awExit();
                return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwPlatform.getInstance().awOnNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwPlatform.getInstance().awOnPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AwPlatform.getInstance().awOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwPlatform.getInstance().awOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwPlatform.getInstance().awOnResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("nof","onstart");
        AwPlatform.getInstance().awOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwPlatform.getInstance().awOnStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AwPlatform.getInstance().awOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwPlatform.getInstance().awOnActivityResult(requestCode, resultCode, data);
    }
}
