/*
 * Holds the process-wide SDK session as a lazily created singleton: user and role, pay info, init
 * result, config, callbacks and the shared request parameter map. buildParamsJson refreshes that
 * map from manifest metadata, stored account data, screen size, role and pay info, then serialises
 * it to JSON. Order creation flows through orderCallback, which schedules status queries for
 * pending orders on the main-thread handler. Each reply goes to an OrderReportCallback, which
 * reaches back into this session through the static accessors at the bottom. setUser(null)
 * performs logout cleanup, and setAppInfo releases an activation deferred by ActivateFlagHelper.
 */
package com.alrerix.package_.account;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.core.advert.AdvertInfo;
import com.alrerix.core.intro.EntranceInfo;
import com.alrerix.package_.init.InitResult;
import com.alrerix.core.model.DefaultInfo;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.core.order.OrderRecord;
import com.alrerix.core.order.SdkInitializer;
import com.alrerix.package_.paystatus.PayStatusRequest;
import com.alrerix.core.timer.SdkTimer;
import com.alrerix.core.timer.TimerTask2;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWRoleEntity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    /**
     * Assigned by getInstance on first use; every static path in the SDK shown here goes through
     * that one object.
     */
    public static SessionManager instance;

    public SWUser user;
    public SWRoleEntity roleEntity;
    /**
     * Every setRoleEntity call posts here, including null on logout. postValue delivers on the
     * main thread, so observers see the value after the call returns, and if several posts arrive
     * before delivery, only the last one reaches them.
     */
    public final MutableLiveData<SWRoleEntity> roleLiveData = new MutableLiveData<>();
    public SWPay payInfo;
    /**
     * Becomes true only when setUser gets null and false for any non-null user.
     * OrderReportCallback reads it to hold back the pay success callback after logout.
     */
    public boolean loggedOut = false;

    public EntranceInfo configInfo;

    public ICallback<Void> voidCallback;

    /**
     * Mutates and reuses the shared params map rather than building a new one. Keys set elsewhere,
     * such as hid, platform, gameid and adid, carry over between calls, while sign and time are
     * removed first so stale values never reach the next JSON.
     */
    public String buildParamsJson() {
        if (params==null){
            params = new HashMap<>();
        }
        params.remove("sign");
        params.remove("time");

        boolean isPtbRebate = SessionManager.getInstance().isPtbRebate();
        if (isPtbRebate){
            params.put("ptbRebate","true");
        }else {
            params.put("ptbRebate","false");
        }

        boolean okNeedShowFetchAndroidIdAndMac = AccountHelper.isNeedShowFetchAndroidIdAndMac(SWApplication.context);
        params.put("okNeedShowFetchAndroidIdAndMac",okNeedShowFetchAndroidIdAndMac+"");

        // companyUrlType falls back to 6 when the metadata is missing or empty.
        String sw_companyUrlType = MetaDataUtil.readMetaData(SWApplication.context,"SW_CompanyUrlType");
        if (TextUtils.isEmpty(sw_companyUrlType)){
            params.put("companyUrlType","6");
        }else {
            params.put("companyUrlType",sw_companyUrlType);
        }

        // serviceOn, rebatev2, username, savingAccounts and gamecpid are only added, never removed
        // here, so once present in the shared map they remain for later calls even if their source
        // goes empty.
        String qyAppKey = MetaDataUtil.readMetaData(SWApplication.context, "SW_QY_APPKEY");
        if (!TextUtils.isEmpty(qyAppKey)){
            params.put("serviceOn","true");
        }

        String sw_rebate_v2 = MetaDataUtil.readMetaData(SWApplication.context, "SW_REBATE_V2");
        // The rebate check ignores case but the full screen check below does not, so the metadata
        // value "TRUE" turns rebatev2 on but gives fullScreen "false".
        if ("true".equalsIgnoreCase(sw_rebate_v2)){
            params.put("rebatev2","true");
        }

        String saveAccountName = AccountHelper.getUsername(SWApplication.context);
        if (!TextUtils.isEmpty(saveAccountName)) {
            params.put("username", saveAccountName);
        }

        String savingAccounts = AccountHelper.getStringValue(SWApplication.context,"SW_saving_accounts");
        if (!TextUtils.isEmpty(savingAccounts)){
            params.put("savingAccounts", savingAccounts);
        }

        final Point point = new Point();
        WindowManager wm=  (WindowManager) SWApplication.context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize reports the full display in pixels, including system bars, for the current
        // orientation; a portrait 1080x2340 screen gives width 1080 and height 2340.
        wm.getDefaultDisplay().getRealSize(point);


        int screenHeight = point.y;
        int screenWidth = point.x;
        params.put("screenHeight",""+screenHeight);
        params.put("screenWidth",""+screenWidth);
        // Role fields are written first and pay info overwrites the same five keys when both
        // exist, so serverid through rolelevel come from payInfo in that case. Null fields become
        // empty strings so the keys are always present.
        if (roleEntity != null) {
            params.put("serverid", roleEntity.getServerId() == null ? "" : roleEntity.getServerId());
            params.put("servername", roleEntity.getServerName() == null ? "" : roleEntity.getServerName());
            params.put("roleid", roleEntity.getRoleId() == null ? "" : roleEntity.getRoleId());
            params.put("rolename", roleEntity.getRoleName() == null ? "" : roleEntity.getRoleName());
            params.put("rolelevel", roleEntity.getRoleLevel() == null ? "" : roleEntity.getRoleLevel());
        }
        if (payInfo!=null){
            params.put("gamecno", payInfo.getOrderId() == null ? "" : payInfo.getOrderId());
            params.put("productid",payInfo.getProductId() == null ? "" : payInfo.getProductId());
            params.put("extradata", payInfo.getExtraData() == null ? "" : payInfo.getExtraData());
            params.put("productname", payInfo.getProductName() == null ? "" : payInfo.getProductName());
            params.put("serverid", payInfo.getServerId() == null ? "" : payInfo.getServerId());
            params.put("servername", payInfo.getServerName() == null ? "" : payInfo.getServerName());
            params.put("roleid", payInfo.getRoleId() == null ? "" : payInfo.getRoleId());
            params.put("rolename", payInfo.getRoleName() == null ? "" : payInfo.getRoleName());
            params.put("rolelevel", payInfo.getLevel() == null ? "" : payInfo.getLevel());
        }

        String sw_is_full_screen = MetaDataUtil.readMetaData(SWApplication.context, "SW_FULL_SCREEN");
        // Only the exact string "true" enables fullScreen; anything else, including a missing
        // value, writes "false".
        if ("true".equals(sw_is_full_screen)){
            params.put("fullScreen",sw_is_full_screen);
        }else {
            params.put("fullScreen","false");
        }

        String cp_id = MetaDataUtil.readMetaData(SWApplication.context, "SW_CP_ID");
        if (!TextUtils.isEmpty(cp_id)){
            params.put("gamecpid",cp_id);
        }

        params.put("sdkVersion","v9.0");
        params.put("osPlatform","android");
        // platform, gameid and adid are filled from metadata only when absent or empty, so values
        // already placed through setParams take precedence.
        if (TextUtils.isEmpty(params.get("platform"))) {
            params.put("platform", MetaDataUtil.getPlatform(SWApplication.context));
        }
        if (TextUtils.isEmpty(params.get("gameid"))) {
            params.put("gameid",MetaDataUtil.getGameId(SWApplication.context));
        }
        if (TextUtils.isEmpty(params.get("adid"))) {
            params.put("adid",MetaDataUtil.getSwAdId(SWApplication.context));
        }
        // clipboardText starts as an empty string, so this key is present even before
        // setSwClipboardText is called.
        params.put("swClipboardText",clipboardText);
        // Every value is a string, so the JSON is a flat object of string fields, such as
        // "screenWidth":"1080". Key order follows the HashMap and is not fixed.
        return new JSONObject(params).toString();
    }

    /**
     * Shared callback for order creation. An empty order id is reported as a failure through
     * payCallback. Otherwise, every pending order in the database gets a status query; the
     * returned id is queried only if it is among them.
     */
    public final SWCallback<String> orderCallback = new SWCallback<String>() {
        @Override
        public void onSuccess(String orderId) {
            if (TextUtils.isEmpty(orderId)) {
                if (payCallback != null) {
                    SWError error = new SWError(-1, "没有返回订单");
                    payCallback.onFail(error);
                }
            } else {
                List<OrderRecord> orders = SdkInitializer.getInstance().getDatabase().getPendingOrders();
                if (orders != null && orders.size()>0){
                    // Queries are staggered on the main handler: the first runs 30 s after this
                    // callback and each next one 2 s later, so three pending orders are queried at
                    // 30 s, 32 s and 34 s.
                    int timeInit = 30 * 1000;
                    int gap = 2* 1000;
                    int size = orders.size();
                    for (int i=0;i<size;i++){
                        final String orderNo = orders.get(i).getOrderNo();
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The first query passes isRetry false, so a non-paid reply earns
                                // exactly one more attempt.
                                requestOrderStatus(SessionManager.this, orderNo, false);
                            }
                        }, timeInit+i*gap);
                    }
                }
            }
        }

        @Override
        public void onFail(SWError error) {
            if (payCallback != null) {
                payCallback.onFail(error);
            }
        }
    };

    public SWCallback<String> getOrderCallback() {
        return orderCallback;
    }

    /**
     * Static entry point used by the posted runnables; it just forwards to requestOrder on the
     * given manager.
     */
    public static void requestOrderStatus(SessionManager manager, String orderId, boolean isRetry) {
        manager.requestOrder(orderId, isRetry);
    }

    public final void requestOrder(String orderNo, boolean isRetry) {
            // payInfo must already be set, because its context builds the request. Each call gets
            // a fresh OrderReportCallback bound to this manager and order number.
            PayStatusRequest request = new PayStatusRequest(payInfo.getContext(), orderNo);
            ActionEventReporter.sendRequest(request, new OrderReportCallback(this,orderNo, isRetry));
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public boolean confirmed;
    public boolean needRelogin;

    /**
     * Any call, with either value, marks the choice as confirmed; setUser(null) resets both flags
     * to false.
     */
    public void setNeedRelogin(boolean needRelogin) {
        this.needRelogin = needRelogin;
        confirmed = true;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isNeedRelogin() {
        return needRelogin;
    }

    public boolean ptbRebate =false;
    public void setPtbRebate(int status){
        // Only status 1 enables the rebate; any other value, such as 0 or 2, disables it.
        // buildParamsJson sends it as ptbRebate.
        ptbRebate = status == 1;
    }
    public boolean isPtbRebate(){
        return ptbRebate;
    }





    public InitResult appInfo ;

    public String hid;
    public HashMap<String, String> params;

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * params is updated only if the map already exists. A hid set before the map is created is not
     * copied in later by buildParamsJson or setParams.
     */
    public void setHid(String hid) {
        this.hid = hid;
        if (params != null) {
            params.put("hid", hid);
        }
    }

    public String getHid() {
        return hid;
    }

    public List<AdvertInfo> advertList;

    public List<AdvertInfo> getAdvertList() {
        return advertList;
    }

    public void setAdvertList(List<AdvertInfo> advertList) {
        this.advertList = advertList;
    }

    public View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Storing the init result fires the pending listener with a null view. ActivateFlagHelper uses
     * this to defer activation until init is done. activate clears the listener, so the deferred
     * activation runs once.
     */
    public void setAppInfo(InitResult appInfo) {
        this.appInfo = appInfo;
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String channelCode;

    public ICallback<SWUser> userCallback;

    public ICallback<SWUser> getUserCallback() {
        // Falls back to a new no-op callback on each call when none is set, so callers can invoke
        // the result without a null check.
        if (userCallback != null) {
            return userCallback;
        } else {
            return new ICallback<SWUser>() {
                @Override
                public void onPositive(SWUser data) {

                }

                @Override
                public void onNegative(Bundle error) {

                }
            };
        }
    }

    public void setUserCallback(ICallback<SWUser> userCallback) {
        this.userCallback = userCallback;
    }

    public boolean autoLoginEnabled;

    public void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }
    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public void setUser(SWUser user) {
        this.user = user;
        // A null user means logout: saved flash login values are blanked and the relogin and
        // confirmed flags are reset, so the next login starts unconfirmed.
        if (user == null){
            loggedOut = true;
            AccountHelper.putStringValue(SWApplication.context, "SwFlashLoginName", "");
            AccountHelper.putStringValue(SWApplication.context, "SwFlashLoginToken", "");
            needRelogin = false;
            confirmed  = false;

            // The timer is stopped only when an init result exists and flags anti-addiction with
            // "1"; any other value leaves it running.
            if (getAppInfo()!=null &&getAppInfo().getIsAntiAddiction()!=null && getAppInfo().getIsAntiAddiction().equals("1")) SdkTimer.getInstance().stop();
            // setHid("") also blanks hid inside params, and setRoleEntity(null) posts null to
            // roleLiveData.
            setHid("");
            setRoleEntity(null);
            // Saved accounts are rewritten only when params exists. Each entry gets autoLogin set
            // to the string false, and the new list is both stored and put into params.
            if(params != null){
                // 做一些账号的清理
                String savingAccounts = AccountHelper.getStringValue(SWApplication.context,"SW_saving_accounts");
                if (!TextUtils.isEmpty(savingAccounts)){
                    try {
                        // The list is rebuilt into a new array and replaces the stored value only
                        // after every entry has been processed.
                        JSONArray array = new JSONArray(savingAccounts);
                        JSONArray array2 = new JSONArray();
                        for (int i=0;i<array.length();i++){
                            JSONObject object = (JSONObject) array.get(i);
                            object.put("autoLogin","false");// 标记不是自动登录
                            array2.put(object);
                        }
                        savingAccounts = array2.toString();
                        AccountHelper.putStringValue(SWApplication.context,"SW_saving_accounts",savingAccounts);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("savingAccounts", savingAccounts);
                }
            }

        }else {
            loggedOut = false;
        }
    }

    public SWUser getUser() {
        return user;
    }

    public SWRoleEntity getRoleEntity() {
        return roleEntity;
    }

    public void setRoleEntity(SWRoleEntity roleEntity) {
        this.roleEntity = roleEntity;
        // postValue rather than setValue allows this to be called from any thread, since delivery
        // to observers happens on the main thread.
        roleLiveData.postValue(roleEntity);
    }

    public void setPayInfo(SWPay payInfo) {
        this.payInfo = payInfo;
    }

    public void invokePayEvent(TimerTask2 amount) {

    }


    public String url ;
    public String baseUrl;

    public Runnable callbackRunnable;
    public Runnable cpsAttachBaseContextRunnable;
    public Runnable cpsOnCreateRunnable;

    /**
     * 拼接url没有开头
     */
    public void buildUrl(String url) {
        // Prefixes the argument with a fixed base address that already ends in "?", so the
        // argument is just the query part, such as "a=1".
        this.url = String.format("%s%s", "https://api.sdk.example/?",url);
    }

    public String getUrl() {
        SdkLogger.log("getPxxUiUrl: "+url);
        return url;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setCallbackRunnable(Runnable runnable) {
        this.callbackRunnable = runnable;
    }

    /**
     * The runnable stays set after running, so each call runs it again; with none set, the call
     * only logs.
     */
    public void runCallbackRunnable() {
        Log.i("sdk-test", "invokeCallback: ");
        if (this.callbackRunnable != null) {
            Log.i("sdk-test", "invokeCallback: mRunnable.run()");
            this.callbackRunnable.run();
        }
    }

    public void setCpsAttachBaseContextRunnable(Runnable runnable) {
        this.cpsAttachBaseContextRunnable = runnable;
    }

    public void runCpsAttachBaseContext() {
        Log.i("sdk-test", "invokeCpsAttachBaseContextCallback: ");
        if (this.cpsAttachBaseContextRunnable != null) {
            Log.i("sdk-test", "invokeCpsAttachBaseContextCallback:"
                    + "mCpsAttachBaseContext.run()");
            this.cpsAttachBaseContextRunnable.run();
        }
    }

    public void setCpsOnCreateRunnable(Runnable runnable) {
        this.cpsOnCreateRunnable = runnable;
    }

    public void runCpsOnCreate() {
        Log.i("sdk-test", "invokeCpsOnCreateCallback: ");
        if (this.cpsOnCreateRunnable != null) {
            Log.i("sdk-test", "invokeCpsOnCreateCallback: mCpsOnCreateRunnable.run();");
            this.cpsOnCreateRunnable.run();
        }
    }

    public DefaultInfo getDefaultInfo() {
        return null;
    }

    public void onFlagChanged(boolean openFlag) {

    }

    public boolean privacyPending = false;


    public void setPrivacyPending(boolean pending) {
        this.privacyPending = pending;
    }

    public boolean isPrivacyPending() {
        // Once the dispatcher records privacy as agreed, this returns false whatever the stored
        // flag says.
        if (SWApplication.sdkDispatcher.privacyAgreed){
            return false;
        }
        return privacyPending;
    }


    public void setVoidCallback(ICallback<Void> voidCallback) {
        this.voidCallback = voidCallback;
    }

    public ICallback<Void> getVoidCallback() {
        // Same no-op fallback as getUserCallback: a new empty callback each time none is set.
        return voidCallback != null ? voidCallback : new ICallback<Void>() {
            @Override
            public void onPositive(Void data) {

            }

            @Override
            public void onNegative(Bundle error) {

            }
        };
    }
    public String clipboardText="";
    public void setSwClipboardText(String swClipboardText) {
        clipboardText = swClipboardText;
    }
    public String packageName = "";
    public void setPackageName(String package_name) {
        this.packageName = package_name;
    }
    public String getPackageName() {
        return packageName;
    }
    public boolean isLoggedOut() {
        return loggedOut;
    }

    public InitResult getAppInfo(){
        return appInfo;
    }
    public SWPay getPayInfo(){
        return payInfo;
    }
    public  SWCallback<Void> payCallback;

    public void setPayCallback(SWCallback<Void> payCallback) {
        this.payCallback = payCallback;
    }

    public EntranceInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(EntranceInfo body) {
        configInfo = body;
    }

    /**
     * Bound to the main looper, so every delayed task posted here, including OrderReportCallback's
     * retries and money reports, runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Missing orders are ignored, so deleting an order number that is not in the database does
     * nothing.
     */
    public final void deleteOrderFromDb(String orderNo){
        OrderRecord order = SdkInitializer.getInstance().getDatabase().findByOrderNo(orderNo);
        if (order != null) {
            Log.i("sdk-test", "deleteOrderFromDb: "+order.toString());
            SdkInitializer.getInstance().getDatabase().deleteOrder(order);
        }
    }

    /**
     * These static accessors are how OrderReportCallback reads and changes this session's pay
     * state, handler, logout flag and stored orders; each one reads the field directly.
     */
    public static SWCallback<Void> payCallbackOf(SessionManager manager) {
        return manager.payCallback;
    }

    public static SWPay payInfoOf(SessionManager manager) {
        return manager.payInfo;
    }

    public static Handler mainHandlerOf(SessionManager manager) {
        return manager.mainHandler;
    }

    public static boolean isLoggedOutOf(SessionManager manager) {
        return manager.loggedOut;
    }

    public static void deleteOrderOf(SessionManager manager, String orderNo) {
        manager.deleteOrderFromDb(orderNo);
    }

}
