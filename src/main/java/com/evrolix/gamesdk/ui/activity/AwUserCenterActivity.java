/*
 * Shows the user-center H5 page in an X5 WebView panel and connects it to native SDK actions.
 * initEventAndData sizes the panel by screen orientation and calls initWeb. initWeb installs the
 * chrome and view clients, then posts load() so the WebView's measured size can be sent to the
 * page. The page calls back in two ways: JS prompt() calls go to postEvent with a JsPromptResult
 * to answer, and navigations to the aiwaclient or okgameclient schemes go to parseMethodForUrl.
 * Both are honoured only when the caller has the same scheme, host and port as mPageUrl, which
 * load() sets. Closing slides the WebView off, destroys it and finishes the activity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwBaseParams;
import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.plugin.AwEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.AwSdkWebView;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：用户中心-h5
 */
public class AwUserCenterActivity extends AwSimpleActivity implements View.OnClickListener {

    private TextView mClose;
    private TextView mUserName;
    private TextView mUid;
    private TextView mGift;
    private TextView mGzh;
    private TextView mService;
    private AwSdkWebView mWebView;
    /**
     * Static, so every instance shares it. initEventAndData first sets it from the "params" extra,
     * then load() replaces it with the encoded H5 parameter string sent to the page.
     */
    private static String mParams;
    /**
     * The two-argument startThisActivity sets this to true. The first hideLoading prompt then
     * opens the gift-code view and clears it.
     */
    private static boolean mType;//true 显示游戏兑换礼包码弹窗
    private RelativeLayout mRlUserCenterBg;
    private static int mViewWidth;
    /**
     * Stays null until load() runs, so isOwnPage rejects every bridge call made before the page is
     * requested.
     */
    private String mPageUrl;//加载的用户中心页面，桥接只响应与它同源的页面

    /**
     * Leaves the static mType as it is, so a flag set by an earlier gift launch that was never
     * consumed still applies.
     */
    public static void startThisActivity(Activity act) {
        Intent intent = new Intent();
        intent.setClass(act, AwUserCenterActivity.class);
        act.startActivity(intent);
    }

    /**
     * Sets the static flag before starting the activity, so the new instance sees it when the page
     * reports hideLoading.
     */
    public static void startThisActivity(Activity act,boolean isGift){
        Intent intent = new Intent();
        mType = true;
        intent.setClass(act, AwUserCenterActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_user_center_view";
    }

    @Override
    protected void initEventAndData() {
        // Views are looked up by resource name through resourceId, so each id string must match
        // the layout named in getLayout.
        mClose = (TextView) findViewById(resourceId("cysdk_user_close_img", "id"));
        mUserName = (TextView) findViewById(resourceId("cysdk_user_username", "id"));
        mUid = (TextView) findViewById(resourceId("cysdk_user_uid", "id"));
        mGift = (TextView) findViewById(resourceId("cysdk_user_center_gift", "id"));
        mGzh = (TextView) findViewById(resourceId("cysdk_user_center_gzh", "id"));
        mService = (TextView) findViewById(resourceId("cysdk_user_center_kf", "id"));
        mWebView = (AwSdkWebView) findViewById(resourceId("cysdk_user_center_web", "id"));
        // load() overwrites this before the page is requested, so the extra is not what reaches
        // the page.
        mParams = getIntent().getStringExtra("params");
        mRlUserCenterBg = (RelativeLayout) findViewById(resourceId("cysdk_user_center_rl","id"));

        // Shows the account name saved in the aw_xml preferences and the current in-memory UID.
        mUserName.setText(AWSharedPreferencesUtils.getString(this, "aw_xml", "account"));
        mUid.setText(AwSdkConstant.UID);

        //屏幕方向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: the panel is two thirds of the screen height, e.g. 1920 px gives 1920 -
            // 640 = 1280 px.
            mRlUserCenterBg.getLayoutParams().height = getScreenHeight() - (getScreenHeight()/3);
        } else {
            // Landscape: the panel is half the screen width, e.g. 2340 px gives 1170 px.
            mRlUserCenterBg.getLayoutParams().width = getScreenWidth()/2;
        }

        // 打开硬件加速
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Must run after mWebView is found, since initWeb configures it and posts the first load.
        initWeb();

        mClose.setOnClickListener(this);
        mGift.setOnClickListener(this);
        mGzh.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    /**
     * 获取设备宽度
     *
     * @return 宽度
     */
    private int getScreenWidth() {
        // Reads the default display size in pixels; returns -1 if the window service is
        // unavailable.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();

        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * 获取设备高度
     *
     * @return 高度
     */
    private int getScreenHeight() {
        // Same as getScreenWidth but returns the height, or -1 without a window service.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();

        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    @Override
    public void onClick(View v) {
        // The gift and customer-service buttons switch views inside the page by calling its _sdk
        // JavaScript object. The official-account button opens a native activity instead.
        if (v == mClose) {//点击关闭
            hideX5WebViewWithAnimation(mWebView);
        } else if (v == mGift) {//点击切换礼包码
            mWebView.loadUrl("javascript:_sdk.showGiftCode()");
        } else if (v == mGzh) {//点击切换关注公众号
            AwGzhServiceActivity.startThisActivity(this);
        } else if (v == mService) {//点击切换客服中心
            mWebView.loadUrl("javascript:_sdk.showKf()");
        }
    }


    private void load() {
        // Builds the page parameters from saved account data and the WebView's measured size, so
        // it must run after layout; initWeb posts it for that reason.
        String savingAccounts = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "saving_accounts");
        String account = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "account");
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns a missing saved value into the text "null" instead of a null
        // map value.
        params.put("savingAccounts", "" + savingAccounts);
        params.put("username", account);
        // Measured sizes are 0 before the view is laid out, which is why load() is posted to the
        // view's queue.
        params.put("screenWidth",String.valueOf(mWebView.getMeasuredWidth()));
        params.put("screenHeight",String.valueOf(mWebView.getMeasuredHeight()));

        // AwBaseParams encodes the whole map into the single param value appended to the URL.
        mParams = new AwBaseParams<>(params).getH5Params();

        String url;
        // A configured float-window URL replaces the built-in user-center address.
        if (AwChannelConstant.AwToFloatWindow == null) {
            url = "https://sdk-h5.example/h5/index.html?type=swUserCenter";
        }else {
            url = AwChannelConstant.AwToFloatWindow;
        }
        LogUtil.e("打开用户中心->" + url + "&param=" + mParams);
        // Stored before loading so isOwnPage checks bridge calls against this origin. The appended
        // param query does not change scheme, host or port.
        mPageUrl = url;
        // param is appended with &, so the base URL must already carry a query part.
        mWebView.loadUrl(url + "&param=" + mParams);

        // Closes the progress dialog that initWeb opened before posting this method.
        AwProgressDialogUtils.getInstance().hideProgressDialog();
    }

    /**
     * 供webview 调用，根据url 的字段解析出你要调用的方法，然后去调用执行
     */
    private void parseMethodForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains(":") && url.contains("?")) {
            int start = url.indexOf(":");
            int end = url.indexOf("?");
            String methodName = url.substring(start + 1, end);
            LogUtil.e("methodName" + methodName);
            switch (methodName) {
                case "repassword":
                    // The text after ? is the JSON payload. parseParams URL-decodes it unless it
                    // holds a "url" key.
                    String json = parseParams(url.substring(end + 1));
                    LogUtil.e("parseMethodForUrl: repassword = " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject.optString("account");
                        String password = jsonObject.getString("password");
                        // Clears the in-memory login state so the SDK treats the user as logged
                        // out.
                        AwSdkConstant.UID = "";
                        AwSdkConstant.tokenInfo = null;
                        AwSdkConstant.AUTO_TOKEN = "";
                        //新增保存截图
                        AwUtils.copytocustompicturelib(AwSdkConstant.context());
                        AwUtils.showToast(AwUserCenterActivity.this, "账号密码保存至手机相册！");
                        //需要把自动登录的key 设置为不自动登录
                        AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "auto_token", "");
                        AWSharedPreferencesUtils.setParams(AwUserCenterActivity.this, "aw_xml", "password", password);
                        AwFloatButton.getInstance().destroy();
                        // Sends logout result 9 to the game's listener, then finishes this
                        // activity through the app manager.
                        AWEventReporters.sdkListener.onLogoutResult(9);
                        AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case "close":
                    // In portrait the panel closes with the slide animation; in landscape it
                    // finishes at once.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        hideX5WebViewWithAnimation(mWebView);
                    }else {
                        finish();
                    }
                    break;
                case "openUserAgreementDialog":
                    // Agreement and policy pages open in AwWebViewActivity with URLs read from the
                    // SDK parameters AW_YHXY and AW_YSXY.
                    AwWebViewActivity.showWebView(AwSdkConstant.context, "用户协议", AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YHXY"));
                    break;
                case "openPolicyDialog":
                    AwWebViewActivity.showWebView(AwSdkConstant.context, "隐私政策", AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YSXY"));
                    break;
                case "logout":
                    AwEventReporter.getInstance().onLogout(this, AWEventReporters.sdkListener);
                    break;
                case "openQQ":
                    // Opens qqUrl with ACTION_VIEW. If no app handles it, a toast appears only
                    // when the link contains mqqwpa. An empty qqUrl returns without doing
                    // anything.
                    String qqJson = parseParams(url.substring(end + 1));
                    LogUtil.e("parseMethodForUrl: openQQ = " + qqJson);
                    try {
                        JSONObject openObj = new JSONObject(qqJson);
                        String qq = openObj.optString("qqUrl");
                        if (TextUtils.isEmpty(qq)) {
                            return;
                        }
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
                        } catch (ActivityNotFoundException e) {
                            if (qq.contains("mqqwpa")) {
                                AwUtils.showToast(AwUserCenterActivity.this, "请检查设备是否安装了手机QQ");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "openWx":
                    // Opens wxUrl with ACTION_VIEW. The toast shows whenever no app can handle it.
                    String wxJson = parseParams(url.substring(end + 1));
                    LogUtil.e("parseMethodForUrl: openWx = " + wxJson);
                    try {
                        JSONObject wxObj = new JSONObject(wxJson);
                        String wx = wxObj.optString("wxUrl");
                        if (TextUtils.isEmpty(wx)) {
                            return;
                        }
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wx)));
                        } catch (ActivityNotFoundException e) {
                            AwUtils.showToast(AwUserCenterActivity.this, "请检查设备是否安装了微信");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "platformPay":
                    // type "wxpay" opens the pay page with the extra true flag. Any other type
                    // first sets the global isPay flag, then opens the pay page without that flag.
                    String payJson = parseParams(url.substring(end + 1));
                    LogUtil.e("parseMethodForUrl: platformPay = " + payJson);
                    try {
                        JSONObject payObj = new JSONObject(payJson);
                        String type = payObj.optString("type");
                        String payUrl = payObj.optString("url");
                        if ("wxpay".equals(type)) {
                            AwPayWebActivity.showBaseWebView(this, payUrl, true);
                        } else {
                            AwSdkConstant.isPay = true;
                            AwPayWebActivity.showBaseWebView(this, payUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 对中文乱码进行解码并将解码后的JSON字符串返回
     *
     * @param json
     * @return
     */
    private String parseParams(String json) {
        try {
            // A payload containing "url": is returned as is, so an embedded URL keeps its own
            // %-escapes and + signs. Anything else is UTF-8 URL-decoded, e.g. %7B%22a%22%3A1%7D
            // becomes {"a":1}.
            if (json.contains("\"url\":")) {
                return json;
            } else {
                return URLDecoder.decode(json, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        // Reached only when UTF-8 decoding throws; the raw text is returned.
        return json;
    }

    /**
     * 处理事件具体执行方法
     *
     * @param jsID 元操作符
     */
    private void postEvent(String jsID, String value, final JsPromptResult result) {
        // message from the page's prompt() is the id and defaultValue is its argument. Confirming
        // result hands a value back to the waiting prompt(). httpPost confirms later, from the
        // network callback.
        switch (jsID) {
            case "httpPost":
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The value has the form url@@@params and is split at the first @@@ only, e.g.
                // a@@@b@@@c gives a and b@@@c.
                String[] urlAndParams = value.split("@@@", 2);
                //调用http请求
                AWGfApi.getInstance().httpPost(AwUserCenterActivity.this, urlAndParams[0], urlAndParams[1], new AwUserCenterActivity.HttpPostResultListener() {
                    @Override
                    public void resultError() {
                        result.confirm();
                    }

                    @Override
                    public void resultSuccess(String res) {
                        if (!TextUtils.isEmpty(res)) {
                            result.confirm(res);
                        } else {
                            result.confirm();
                        }
                    }
                });
                break;
            case "showLoading" ://开始加载
                AwProgressDialogUtils.getInstance().showProgressDialog(this, "加载中...");
                result.confirm();
                break;
            case "hideLoading" ://加载完成
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                result.confirm();
                // The gift-code call runs after the page reports loading done. Clearing mType
                // makes it happen once per flag.
                if (mType){
                    mWebView.loadUrl("javascript:_sdk.showGiftCode()");
                    mType = false;
                }
                break;
            case "showToast":
                AwUtils.showToast(AwUserCenterActivity.this, value);
                result.confirm();
                break;
            case "showKf" ://进入客服中心详情界面
                AwServiceCenterActivity.startThisActivity(this);
                result.confirm();
                break;
            case "showEdiPwd" ://进入编辑密码界面，未绑定手机时进入绑定手机界面
                // Changing the password needs a bound phone; otherwise the user is sent to phone
                // binding with a toast.
                if (AwSdkConstant.AWIsBindPhone) {
                    AwModifyPasswordActivity.startThisActivity(this, "修改密码", false);
                } else {
                    AwBindPhoneActivity.startThisActivity(this);
                    AwUtils.showToast(this, "未绑定手机，请先绑定手机");
                }
                result.confirm();
                break;
            case "showBindPhone" ://进入绑定手机界面
                if (!AwSdkConstant.AWIsBindPhone) {
                    AwBindPhoneActivity.startThisActivity(this);
                } else {
                    AwUtils.showToast(this, "已绑定手机号！");
                }
                result.confirm();
                break;
            case "showPrivacy" ://进入隐私协议web页面
                AwWebViewActivity.showWebView(AwSdkConstant.context, "隐私协议", AwUtils.getSdkParamsStr(AwSdkConstant.context(), "AW_YSXY"));
                result.confirm();
                break;
            case "showQuit" ://执行登出事件
                // Logs out through AwConnectSDK rather than the event reporter used by the logout
                // URL.
                AwConnectSDK.getInstance().logout(AwUserCenterActivity.this);
                result.confirm();
                break;
            // addOn and removeOn are only acknowledged, so the page's prompt returns.
            case "addOn" :
                result.confirm();
                break;
            case "removeOn" :
                result.confirm();
                break;
        }
    }

        /**
         * Callback for AWGfApi.httpPost in the httpPost prompt. Either method ends the waiting
         * prompt by confirming result.
         */
        public interface HttpPostResultListener {
            void resultError();

            void resultSuccess(String res);
        }

    /**
     * 初始化x5内核
     * */
    private void initX5() {
        //设置sdk x5内核的下载开关
        QbSdk.setDownloadWithoutWifi(true);
        //x5webView内核初始化
        HashMap<String, Object> map = new HashMap<>();
        // Loader options go to QbSdk.initTbsSettings before initX5Environment is called.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);
        // 在调用TBS初始化、创建WebView之前进行如下配置
        Log.e("x5check", QbSdk.canLoadX5(getApplicationContext()) + "");
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                // 内核初始化完成，可能为X5内核，也可能为系统内核
                Log.i("aiwah5", "onCoreInitFinished");
            }

            /**
             * 预初始化结束
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.i("aiwah5", "onViewInitFinished:" + isX5);
                Log.i("aiwah5", "" +QbSdk.getIsSysWebViewForcedByOuter());
                // Handles the case where the system WebView was chosen without being forced from
                // outside. The TBS state is reset and the core download is started again so a
                // later WebView can use X5.
                if (!isX5 && !QbSdk.getIsSysWebViewForcedByOuter()){
                    Log.i("aiwah5", "reset X5 webview");
                    // 重置WebView Context，以便下次调用WebView可以加载X5内核
                    QbSdk.reset(getApplicationContext());
                    // 重新触发x5内核下载
                    TbsDownloader.startDownload(getApplicationContext());
                }
            }
        });
        // The listener only logs download progress and the finish and install codes.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.i("aiwah5", "onDownloadFinish:" + i);

            }

            @Override
            public void onInstallFinish(int i) {
                Log.i("aiwah5", "onInstallFinish:" + i);

            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i("aiwah5", "onDownloadProgress:" + i);

            }
        });
    }

    private void initWeb() {
        // Clips the WebView to its outline and gives it a hardware layer, alongside the
        // hardware-accelerated window flag.
        mWebView.setClipToOutline(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves alerts to default handling.
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // Prompts from other origins fall back to default handling. Only same-origin
                // prompts become bridge calls.
                if (!isOwnPage(url)) {
                    return false;
                }
                AwUserCenterActivity.this.postEvent(message, defaultValue, result);
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                String requestUrl = request.getUrl().toString();
                String scheme = request.getUrl().getScheme();
                // The two custom schemes are bridge calls and are never loaded. They run only when
                // the WebView's current page shares the origin of mPageUrl.
                if ("aiwaclient".equalsIgnoreCase(scheme) || "okgameclient".equalsIgnoreCase(scheme)) {
                    LogUtil.e("重定向：" + requestUrl);
                    if (isOwnPage(webView.getUrl())) {
                        AwUserCenterActivity.this.parseMethodForUrl(requestUrl);
                    }
                } else {
                    // Any other URL is loaded in this same WebView.
                    AwUserCenterActivity.this.mWebView.loadUrl(requestUrl);
                    return false;
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The String overload only logs and lets the WebView load the URL.
                LogUtil.e(url);
                return false;
            }
        });

        //进度指示，布局完成后再加载页面
        AwProgressDialogUtils.getInstance().showProgressDialog(this, "加载中");
        // Posting defers load() until the view has been laid out, so its measured width and height
        // are real.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    /**
     * url 是否与加载的用户中心页面同源（协议、主机、端口相同）
     */
    private boolean isOwnPage(String url) {
        // A null mPageUrl (before load) or a null url fails the check.
        if (mPageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(mPageUrl);
        Uri uri = Uri.parse(url);
        // Path and query are ignored, so two pages differing only in path match, while a different
        // scheme or port does not. Uri.getPort is -1 when no port is written, so an explicit
        // default port counts as different.
        return TextUtils.equals(page.getScheme(), uri.getScheme()) && TextUtils.equals(page.getHost(), uri.getHost())
                && page.getPort() == uri.getPort();
    }

    /**
     * 创建向上滑动并隐藏的动画
     */
    private Animation createSlideOutUpAnimation() {
        // Moves the view down by its own full height, accelerating, over 200 ms. fillAfter keeps
        // it at the end position until it is hidden.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 使用动画隐藏 X5WebView
     */
    private void hideX5WebViewWithAnimation(final WebView webView) {
        final Animation animation = createSlideOutUpAnimation();

        webView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The WebView is hidden and destroyed before finish, so nothing may use mWebView
                // after this.
                webView.setVisibility(View.GONE);
                webView.destroy();

                // 动画结束后关闭页面
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
