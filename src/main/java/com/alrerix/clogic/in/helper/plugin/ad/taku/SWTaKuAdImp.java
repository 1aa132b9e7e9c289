/*
 * Plays rewarded video ads through an ad SDK reached only by reflection and dynamic proxies, so
 * this class compiles without the SDK on the classpath. init configures the SDK's static entry
 * points once and builds LOG_TAG. playAd checks the caller's placement id against the session's
 * advert list, maps it to the SDK placement id, and either shows an ad already loaded for that
 * placement or loads a new one on the UI thread. A proxy listener forwards SDK events to up to two
 * IAdCallback receivers, and the shared fields rewardVideoAd, rewardVideoAdClz,
 * rewardVideoPlacementId, loadingDialog and mainHandler hold the state of the one ad in flight.
 * That ad is dropped on failure, on the 30-second timeout or on close, so the next playAd loads
 * afresh.
 */
package com.alrerix.clogic.in.helper.plugin.ad.taku;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.package_.account.SdkLogger;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.account.ToastHelper;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.core.advert.AdvertInfo;
import com.alrerix.core.ad.AdPlatform;
import com.alrerix.core.timepoint.TimePointRequest;
import com.alrerix.package_.widget.LoadingDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class SWTaKuAdImp implements AdPlatform {
    public static final String TAG = "SWTaKuAdImp";
    /**
     * Prefix for reported failure events, built by init as gameId_swAdId_topOnVersion=v and
     * extended by playAd, e.g. "G1_A1_topOnVersion=v" becomes "G1_A1_topOnVersion=v_userId=42";
     * init must run before playAd, which splits this string.
     */
    public String LOG_TAG;
    /**
     * Stays null if the reflective init fails before reading the version, and String.format then
     * writes "null" into LOG_TAG.
     */
    public String topOnVersion;
    /**
     * The SDK's reward video class and its one live instance; both are set and cleared together,
     * and null means no ad is held.
     */
    public Class rewardVideoAdClz;
    public Object rewardVideoAd;
    /**
     * The placement whose ad rewardVideoAd holds; its listener reports events for this placement.
     */
    public String rewardVideoPlacementId;
    /**
     * Both this callback and sdkNetAdCallback receive every event, each only when non-null.
     */
    public IAdCallback adCallback;
    public IAdCallback sdkNetAdCallback; // sdkNet 同时获取 广告回调
    /**
     * At most one dialog is held; dismissLoading dismisses it and sets the field back to null.
     */
    public LoadingDialog loadingDialog; //等待弹窗
    /**
     * Carries only the 30-second load timeout, so removing all its callbacks in dismissLoading
     * cancels that timeout.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SWTaKuAdImp(){
    }

    @Override
    public void init(Context context,String appId,String appKey) {
        try {
            Class<?> atSdkClz = Class.forName("com.anythink.core.api.ATSDK");
            //拿方法
            Method setNetworkLogDebug = atSdkClz.getDeclaredMethod("setNetworkLogDebug", boolean.class);
            setNetworkLogDebug.invoke(null, true);
            // 拿版本
            Method methodgetSDKVersionName = atSdkClz.getDeclaredMethod("getSDKVersionName");
            topOnVersion = (String) methodgetSDKVersionName.invoke(null);
            Log.i(TAG, "Taku SDK version: "+topOnVersion);

            //测试设备信息的拿取 ，查看设备广告信息
            Class<?> deviceInfoClz = Class.forName("com.anythink.core.api.DeviceInfoCallback");
            // The proxy implements the SDK's device-info callback; a deviceInfo call logs its
            // first argument, and every method returns null.
            Object deviceInfoCallback = Proxy.newProxyInstance(
                    context.getClassLoader(),
                    new Class<?>[]{deviceInfoClz},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            String methodName = method.getName();
                            if ("deviceInfo".equals(methodName)) {
                                String deviceInfo = (String) args[0];
                                Log.i(TAG, "deviceInfo: "+deviceInfo);
                            }
                            return null;
                        }
                    }
            );
            Method testModeDeviceInfo = atSdkClz.getDeclaredMethod("testModeDeviceInfo", Context.class, deviceInfoClz);
            testModeDeviceInfo.invoke(null, context, deviceInfoCallback);
            // 初始化TopOn SDK
            Method methodInit = atSdkClz.getDeclaredMethod("init", Context.class, String.class, String.class);
            methodInit.invoke(null, context.getApplicationContext(), appId, appKey);
            // 启动TopOn SDK
            Method methodStart = atSdkClz.getDeclaredMethod("start");
            methodStart.invoke(null);
            // 设置渠道
            String swAdId = MetaDataUtil.getSwAdId(context);
            Method methodSetChannel = atSdkClz.getDeclaredMethod("setChannel", String.class);
            methodSetChannel.invoke(null, swAdId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built after the catch, so LOG_TAG is set even when SDK init failed.
        LOG_TAG = String.format("%s_%s_topOnVersion=%s",MetaDataUtil.getGameId(context),MetaDataUtil.getSwAdId(context),topOnVersion);
    }

    /**
     * Returns true only when an ad is held, the SDK reports it ready and show is invoked without
     * error; any reflective failure is swallowed and reported as false.
     */
    private boolean playAdIfReady(Activity activity) {
        try {
            if (null != rewardVideoAd&& null != rewardVideoAdClz) {
                Method isAdReady = rewardVideoAdClz.getMethod("isAdReady");
                Boolean isReady = (Boolean) isAdReady.invoke(rewardVideoAd);
                // A null readiness result throws on unboxing, which the catch turns into false.
                if (isReady) {
                    Method show = rewardVideoAdClz.getMethod("show", Activity.class);
                    show.invoke(rewardVideoAd, activity);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void playAd(final Activity activity, final String placementId) {
        String userId = AccountHelper.getUserId(activity);
        // Each call replaces the userId segment of the previous call.
        LOG_TAG = String.format("%s_userId=%s",LOG_TAG.split("_userId=")[0],userId);
        if (TextUtils.isEmpty(placementId)) {
            ToastHelper.showToast(activity, "传入的广告位id为空，请确认后再试");
            return;
        }
        // The session's advert list is the only source of SDK placement ids; the first entry whose
        // code equals placementId supplies config as the SDK id and part as the ad type.
        List<AdvertInfo> adList = SessionManager.getInstance().getAdvertList();
        if(adList==null||adList.isEmpty()){
            ToastHelper.showToast(activity,"广告位id获取失败，请联系运营检查广告配置");
            return;
        }else{
            String topOnPlacementId = "";
            String part = "0";
            boolean find= false;
            for (AdvertInfo adv : adList) {
                if (placementId.equals(adv.getCode())) {
                    topOnPlacementId = adv.getConfig();
                    part = adv.getPart();
                    find = true;
                    break;
                }
            }
            if(!find){
                ToastHelper.showToast(activity,String.format("(%s)该广告位id未配置，请与运营确认该广告位id是否有误!",placementId));
                return;
            }
            if(TextUtils.isEmpty(topOnPlacementId)){
                ToastHelper.showToast(activity,"后台配置的广告位id为空，请联系运营配置对应广告位id");
                return;
            }
            // Only part "1" is accepted as a rewarded placement; a null or other value is rejected
            // with a toast.
            if(!"1".equals(part)){
                ToastHelper.showToast(activity,String.format("(%s)该广告位id配置为非奖励广告，请联系运营确认是否有误!",placementId));
                return;
            }
            // A ready ad from an earlier load for this placement is shown before the login check,
            // so only a fresh load needs a logged-in user.
            if(placementId.equals(rewardVideoPlacementId)&&playAdIfReady(activity)){
                return;
            }
            if(SessionManager.getInstance().getUser()==null){
                ToastHelper.showToast(activity,"请登录后再调用广告播放接口");
                return;
            }

            // All checks passed and no ready ad was shown, so a new load starts.
            loadAd(activity,topOnPlacementId,placementId);

        }

    }

    @Override
    public void setAdCallback(IAdCallback callback) {
        this.adCallback = callback;
    }

    public IAdCallback getCurrentAdCallback() {
        return this.adCallback;
    }

    /**
     * 设置第二个广告回调，与 adCallback 同时接收广告事件
     */
    public void setSdkNetActivityAdCallback(IAdCallback callback){
        sdkNetAdCallback = callback;
    }

    /**
     * Does nothing when no dialog is held, so the timeout is only cancelled while a dialog is
     * showing; the 2-second retry in videoLoaded uses its own Handler and is not removed here.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Calls from a thread not named "main" are posted with runOnUiThread, so the dialog, the SDK
     * calls and the timeout setup all happen on the UI thread.
     */
    private void loadAd(final Activity activity, final String topOnPlacementId, final String placementId) {
        String threadName = Thread.currentThread().getName();
        Log.i(TAG, "loadAd: 当前线程： " + threadName);
        //保证执行线程 一致
        if (!"main".equals(threadName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toLoadAndPlay(activity, topOnPlacementId, placementId);
                }
            });
        } else {
            toLoadAndPlay(activity, topOnPlacementId, placementId);
        }
    }

    /**
     * Notifies both callbacks, reports the failure with LOG_TAG, toasts the SDK error code or "无"
     * when it is null, then drops the dialog, timeout and held ad so the next playAd builds a new
     * one.
     */
    private void videoFailed(Activity activity,String tag,String error_code,String error_desc, String fullErrorInfo,String placementId, String userId) {
        Log.e(TAG, tag+":" + fullErrorInfo);
        if (adCallback != null) {
            adCallback.onAdFailed(placementId, fullErrorInfo);
        }
        if(sdkNetAdCallback!=null){
            sdkNetAdCallback.onAdFailed(placementId, fullErrorInfo);
        }
        // 上报数据
        String format = String.format("%s:userId=%s, placementId=%s, fullErrorInfo=%s", tag,userId, placementId, fullErrorInfo);
        TimePointRequest request = new TimePointRequest(activity, LOG_TAG,format);
        ActionEventReporter.report(request, null, false);

        //错误码 - 广告：（error_code）
        ToastHelper.showToast(activity, String.format("暂无合适的广告播放，请联系在线客服或稍后再试（%s）",error_code==null?"无":error_code));
        dismissLoading();
        rewardVideoAdClz = null;
        rewardVideoAd = null;
    }
    /**
     * After notifying both callbacks, tries to show at once; if that returns true the dialog is
     * left for a later play event to dismiss.
     */
    private void videoLoaded(Activity activity, String placementId) {
        Log.e(TAG, "onRewardedVideoAdLoaded");
        if (adCallback != null) {
            adCallback.onAdLoaded(placementId);
        }
        if(sdkNetAdCallback!=null){
            sdkNetAdCallback.onAdLoaded(placementId);
        }
        if (playAdIfReady(activity)) return;

        // If the ad was not ready, one retry runs 2 seconds later and toasts when it still cannot
        // show.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!playAdIfReady(activity)) {
                    ToastHelper.showToast(activity, "广告未能成功播放，请重试");
                }
            }
        }, 2 * 1000);
        // Reached only when the immediate show failed; dismissing here also removes the pending
        // 30-second timeout.
        dismissLoading();
    }
    private void toLoadAndPlay(final Activity activity, final String topOnPlacementId, final String placementId) {
        // Captured once for every failure report made by this load's listener.
        final String userId = AccountHelper.getUserId(activity.getApplicationContext());

        // A new ad object and listener, with the loading dialog and the load timeout, are built
        // only when none is held for this placement; while one is held its pending load reports.
        // videoFailed, the timeout and onRewardedVideoAdClosed reset both fields, so the next call
        // builds a fresh one.
        if (rewardVideoAd == null || !placementId.equals(rewardVideoPlacementId)) {
            // Clears any earlier dialog and its timeout before the new ones are made.
            dismissLoading();
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            try {
                rewardVideoAdClz = Class.forName("com.anythink.rewardvideo.api.ATRewardVideoAd");
                Constructor<?> constructor = rewardVideoAdClz.getConstructor(Context.class, String.class);
                rewardVideoAd = constructor.newInstance(activity, topOnPlacementId);
                // Recorded with the new ad so playAd can match a later call to this loaded ad.
                rewardVideoPlacementId = placementId;

                Class<?> atRewardVideoListenerClz = Class.forName("com.anythink.rewardvideo.api.ATRewardVideoListener");
                // Dispatches purely by SDK method name; names not listed fall through and return
                // null.
                Object adLoadListener = Proxy.newProxyInstance(
                        activity.getClassLoader(),
                        new Class<?>[]{atRewardVideoListenerClz},
                        new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();
                        if ("onRewardedVideoAdLoaded".equals(methodName)) {
                            videoLoaded(activity,placementId);
                        } else if ("onRewardedVideoAdFailed".equals(methodName)) {
                            // The error's code, description and full info are read through the SDK
                            // error class by reflection, with getCode's result cast to String.
                            Class<?> atErrorClz = Class.forName("com.anythink.core.api.AdError");
                            Object atError = args[0];
                            Method fullErrorInfoMethod_= atErrorClz.getMethod("getFullErrorInfo");
                            String fullErrorInfo = (String) fullErrorInfoMethod_.invoke(atError);
                            Method codeErrorInfoMethod_ = atErrorClz.getMethod("getCode");
                            String error_code = (String) codeErrorInfoMethod_.invoke(atError);
                            Method descErrorInfoMethod_ = atErrorClz.getMethod("getDesc");
                            String error_desc = (String) descErrorInfoMethod_.invoke(atError);
                            videoFailed(activity,"onRewardedVideoAdFailed",error_code,error_desc, fullErrorInfo,placementId,userId);
                        } else if ("onRewardedVideoAdPlayFailed".equals(methodName)) {
                            Class<?> atErrorClz = Class.forName("com.anythink.core.api.AdError");
                            Object atError = args[0];
                            Method fullErrorInfoMethod_ = atErrorClz.getMethod("getFullErrorInfo");
                            String fullErrorInfo = (String) fullErrorInfoMethod_.invoke(atError);
                            Method codeErrorInfoMethod_ = atErrorClz.getMethod("getCode");
                            String error_code = (String) codeErrorInfoMethod_.invoke(atError);
                            Method descErrorInfoMethod_ = atErrorClz.getMethod("getDesc");
                            String error_desc = (String) descErrorInfoMethod_.invoke(atError);
                            videoFailed(activity,"onRewardedVideoAdPlayFailed",error_code,error_desc, fullErrorInfo,placementId,userId);
                        } else if ("onRewardedVideoAdPlayStart".equals(methodName)) {
                            Log.e(TAG, "onRewardedVideoAdPlayStart");
                            if (adCallback != null) {
                                adCallback.onAdPlayStart(placementId);
                            }
                            if(sdkNetAdCallback!=null){
                                sdkNetAdCallback.onAdPlayStart(placementId);
                            }
                            // A starting video also dismisses the loading dialog, which cancels
                            // the pending timeout.
                            dismissLoading();
                        } else if ("onRewardedVideoAdPlayEnd".equals(methodName)) {
                            Log.e(TAG, "onRewardedVideoAdPlayEnd");
                            if (adCallback != null) {
                                adCallback.onAdPlayEnd(placementId);
                            }
                            if(sdkNetAdCallback!=null){
                                sdkNetAdCallback.onAdPlayEnd(placementId);
                            }
                            dismissLoading();
                        } else if ("onRewardedVideoAdClosed".equals(methodName)) {
                            // Cleared before the callbacks run, so a playAd called from onAdClosed
                            // finds no held ad and loads a new one.
                            rewardVideoAdClz = null;
                            rewardVideoAd = null;
                            if (adCallback != null) {
                                adCallback.onAdClosed(placementId);
                            }
                            if(sdkNetAdCallback!=null){
                                sdkNetAdCallback.onAdClosed(placementId);
                            }
                            dismissLoading();
                        } else if ("onRewardedVideoAdPlayClicked".equals(methodName)) {
                            Log.e(TAG, "onRewardedVideoAdPlayClicked");
                            if (adCallback != null) {
                                adCallback.onAdClicked(placementId);
                            }
                            if(sdkNetAdCallback!=null){
                                sdkNetAdCallback.onAdClicked(placementId);
                            }
                            // Every forwarded event ends by dismissing the dialog; after the first
                            // dismissal later calls do nothing.
                            dismissLoading();
                        } else if ("onReward".equals(methodName)) {
                            Log.e(TAG, "onReward");
                            if (adCallback != null) {
                                adCallback.onAdReward(placementId);
                            }
                            if(sdkNetAdCallback!=null){
                                sdkNetAdCallback.onAdReward(placementId);
                            }
                            dismissLoading();
                        }
                        return null;
                    }
                });
                // The listener is attached before load so the load's events reach it.
                Method addListener = rewardVideoAdClz.getMethod("setAdListener", atRewardVideoListenerClz);
                addListener.invoke(rewardVideoAd, adLoadListener);
                Method load = rewardVideoAdClz.getMethod("load");
                load.invoke(rewardVideoAd);
                // If no event has dismissed the dialog within 30 seconds, the load is abandoned:
                // toast, log, dismiss and drop the held ad.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(activity, "广告拉取超时");
                        SdkLogger.log("广告拉取超时");
                        dismissLoading();
                        rewardVideoAdClz = null;
                        rewardVideoAd = null;
                    }
                }, 30 * 1000);
            } catch (Exception e) {
                // A reflective failure here prints the exception and removes the dialog and its
                // timeout; no callback is notified.
                e.printStackTrace();
                dismissLoading();
            }
        }
    }

}
