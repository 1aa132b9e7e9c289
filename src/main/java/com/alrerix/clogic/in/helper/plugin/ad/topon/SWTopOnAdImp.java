/*
 * Connects a reward-video ad SDK, reached only through reflection on its com.anythink classes, to
 * the app's AdPlatform interface. init configures the SDK and builds LOG_TAG. playAd checks the
 * placement against the session's advert list and shows an already loaded ad if one is ready;
 * otherwise it loads one on the main thread. toLoadAndPlay creates the ad object, attaches a
 * dynamic-proxy listener that forwards each event to both optional callbacks, and arms a 30-second
 * timeout; videoLoaded then shows the ad. All paths share rewardVideoAd, rewardVideoAdClz,
 * rewardVideoPlacementId, loadingDialog and mainHandler, and closing, failure or timeout clears
 * the ad object so the next call loads afresh.
 */
package com.alrerix.clogic.in.helper.plugin.ad.topon;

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
import com.alrerix.core.advert.AdvertInfo;
import com.alrerix.core.ad.AdPlatform;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.core.timepoint.TimePointRequest;
import com.alrerix.package_.widget.LoadingDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Every SDK type and method is looked up by name with Class.forName and getMethod, so this class
 * compiles without the SDK on the classpath.
 */
public class SWTopOnAdImp implements AdPlatform {

    public static final String TAG = "SWTopOnAdImp";
    /**
     * Set in init from getSDKVersionName; it stays null if an earlier reflective step throws, and
     * LOG_TAG then contains "null".
     */
    public String topOnVersion;
    /**
     * Every listener event and failure is forwarded to this callback and to sdkNetAdCallback, each
     * only when non-null.
     */
    public IAdCallback adCallback;
    public IAdCallback sdkNetAdCallback;
    /**
     * Non-null only between the start of a load and the next dismissLoading; dismissLoading uses
     * it as the guard for cancelling the timeout.
     */
    public LoadingDialog loadingDialog;

    //记日志
    public String LOG_TAG;

    /**
     * Set together with rewardVideoAd and cleared together on close, failure and timeout;
     * playAdIfReady needs both to be non-null.
     */
    public Class rewardVideoAdClz;
    public Object rewardVideoAd;
    /**
     * The placement whose ad rewardVideoAd holds; its listener reports events for this placement.
     */
    public String rewardVideoPlacementId;
    /**
     * Carries the load timeout; dismissLoading removes everything queued on it, so it must not
     * hold other pending work.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context, String appId, String appKey) {
        // All SDK calls share one try block, so the first exception skips every later step,
        // including init and setChannel, while LOG_TAG below is still built.
        try {
            Class<?> atSdkClz = Class.forName("com.anythink.core.api.ATSDK");
            Method setNetworkLogDebug = atSdkClz.getDeclaredMethod("setNetworkLogDebug", boolean.class);
            setNetworkLogDebug.invoke(null, true);
            Method getSDKVersionName = atSdkClz.getDeclaredMethod("getSDKVersionName");
            topOnVersion = (String) getSDKVersionName.invoke(null);
            Log.i(TAG, "TopOn SDK version: " + topOnVersion);
            Method integrationChecking = atSdkClz.getDeclaredMethod("integrationChecking", Context.class);
            Context appContext = context.getApplicationContext();
            integrationChecking.invoke(null, appContext);

            Class<?> deviceInfoClz = Class.forName("com.anythink.core.api.DeviceInfoCallback");
            // The proxy implements DeviceInfoCallback; only a call named deviceInfo is logged,
            // with its first argument cast to String, and every call returns null.
            Object deviceInfoCallback = Proxy.newProxyInstance(
                    context.getClassLoader(),
                    new Class[]{deviceInfoClz},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(final Object proxy, final Method method, final Object[] args) {
                            if ("deviceInfo".equals(method.getName())) {
                                String msg = (String) args[0];
                                Log.i(TAG, "deviceInfo: " + msg);
                            }
                            return null;
                        }
                    }
            );
            // Unlike integrationChecking and init, this call is given the passed context rather
            // than the application context.
            Method testModeDeviceInfo = atSdkClz.getDeclaredMethod("testModeDeviceInfo", Context.class, deviceInfoClz);
            testModeDeviceInfo.invoke(null, context, deviceInfoCallback);

            Method init = atSdkClz.getDeclaredMethod("init", Context.class, String.class, String.class);
            init.invoke(null, appContext, appId, appKey);

            // The same MetaDataUtil value also forms the middle segment of LOG_TAG.
            String channel = MetaDataUtil.getSwAdId(context);
            Method setChannel = atSdkClz.getDeclaredMethod("setChannel", String.class);
            setChannel.invoke(null, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: gameId "g1", ad id "a2" and a null version give "g1_a2_topOnVersion=null".
        LOG_TAG = String.format("%s_%s_topOnVersion=%s",
                MetaDataUtil.getGameId(context),
                MetaDataUtil.getSwAdId(context),
                topOnVersion);
    }

    /**
     * Splitting on "_userId=" keeps only the prefix built in init, so repeated calls replace the
     * user segment instead of appending: "g1_a2_topOnVersion=x_userId=5" becomes
     * "g1_a2_topOnVersion=x_userId=7" for user 7.
     */
    @Override
    public void playAd(Activity activity, String placementId) {
        // This replaces the userId segment of the previous call.
        String userId = AccountHelper.getUserId(activity);
        //addUserIdLog
        LOG_TAG = String.format("%s_userId=%s", LOG_TAG.split("_userId=")[0], userId);

        if (android.text.TextUtils.isEmpty(placementId)) {
            ToastHelper.show(activity, "传入的广告位id为空，请确认后再试");
            return;
        }

        //获取对应的广告配置
        List<AdvertInfo> adList = SessionManager.getInstance().getAdvertList();
        if (adList == null || adList.isEmpty()) {
            ToastHelper.show(activity, "广告位id获取失败，请联系运营检查广告配置");
            return;
        }
        // The first AdvertInfo whose code equals placementId supplies the unit id and type; later
        // entries with the same code are ignored because of the break.
        String unitId = "";
        String type = "";
        boolean exist = false;
        for (AdvertInfo advertInfo : adList) {
            String code = advertInfo.getCode();
            if (placementId.equals(code)) {
                unitId = advertInfo.getConfig();
                type = advertInfo.getPart();
                exist = true;
                break;
            }
        }

        // Each rejection below only shows a toast and returns; neither callback is notified, so
        // the caller gets no failure event.
        if (!exist) {
            ToastHelper.show(activity, String.format("(%s)该广告位id未配置，请与运营确认该广告位id是否有误!", placementId));
            return;
        }

        if (android.text.TextUtils.isEmpty(unitId)) {
            ToastHelper.show(activity, "后台配置的广告位id为空，请联系运营配置对应广告位id");
            return;
        }

        // Only a part value of exactly "1" is accepted as a reward ad; null or any other string is
        // rejected.
        if (!"1".equals(type)) {
            ToastHelper.show(activity, String.format("(%s)该广告位id配置为非奖励广告，请联系运营确认是否有误!", placementId));
            return;
        }

        //判断是否有此广告位可播放的广告
        if (placementId.equals(rewardVideoPlacementId) && playAdIfReady(activity))
            return;

        //未登录时游戏内不能播放广告
        if (SessionManager.getInstance().getUser() == null) {
            ToastHelper.show(activity, "请登录后再调用广告播放接口");
            return;
        }

        // The login check comes after the ready-ad shortcut, so an ad already loaded for this
        // placement is shown without a logged-in user; only a fresh load requires one.
        loadAd(activity, unitId, placementId);
    }

    /**
     * Returns true only when both ad fields are set, isAdReady returns true and show is invoked
     * without throwing; any reflection or SDK exception is swallowed and reported as false.
     */
    private boolean playAdIfReady(Activity activity) {
        try {
            if (rewardVideoAd != null && rewardVideoAdClz != null) {
                Method isAdReady = rewardVideoAdClz.getMethod("isAdReady");
                boolean isAdReadyReault = (boolean) isAdReady.invoke(rewardVideoAd);
                if (isAdReadyReault) {
                    Method show = rewardVideoAdClz.getMethod("show", Activity.class);
                    show.invoke(rewardVideoAd, activity);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private void loadAd(Activity activity, String unitId, String placementId) {
        // "main" is the name of Android's main thread; any other thread posts the load to the UI
        // thread, so toLoadAndPlay, the dialog and the listener setup always run there.
        String currentThreadName = Thread.currentThread().getName();
        Log.i(TAG, "loadAd: 当前线程： " + currentThreadName);
        //不在主线程时切换到主线程加载
        if (!"main".equals(currentThreadName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toLoadAndPlay(activity, unitId, placementId);
                }
            });
        } else {
            toLoadAndPlay(activity, unitId, placementId);
        }
    }

    /**
     * The user id is read once here and captured by the listener, so failure reports name the user
     * at load time even if it changes before the callback.
     */
    private void toLoadAndPlay(Activity activity, String unitId, String placementId) {
        String userId = AccountHelper.getUserId(activity.getApplicationContext());
        // While an ad object for this placement already exists, nothing is shown or loaded again;
        // its pending load reports. The object is cleared on close, failure or timeout, so the
        // next call then loads a fresh ad with its own dialog and timeout.
        if (rewardVideoAd == null || !placementId.equals(rewardVideoPlacementId)) {
            // If a load for another placement is still pending, its dialog is closed and its
            // timeout removed here, and the old ad object is replaced by the new one.
            dismissLoading();
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            try {
                rewardVideoAdClz = Class.forName("com.anythink.rewardvideo.api.ATRewardVideoAd");
                Constructor<?> constructor = rewardVideoAdClz.getConstructor(Context.class, String.class);
                rewardVideoAd = constructor.newInstance(activity, unitId);
                // Recorded right after construction so that playAd's ready-ad shortcut matches
                // this placement; the listener captures this call's placementId, not the field.
                rewardVideoPlacementId = placementId;
                Class<?> rewardVideoAdListener = Class.forName("com.anythink.rewardvideo.api.ATRewardVideoListener");
                //设置监听
                Object listener = Proxy.newProxyInstance(
                        activity.getClassLoader(),
                        new Class[]{rewardVideoAdListener},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                                // Events are dispatched by method name; any method not matched
                                // below does nothing and returns null.
                                String methodName = method.getName();
                                /**广告加载成功*/
                                if ("onRewardedVideoAdLoaded".equals(methodName)) {
                                    videoLoaded(activity, placementId);
                                } else if ("onRewardedVideoAdFailed".equals(methodName)) {
                                    //广告加载失败回调
                                    Class<?> adErrorClz = Class.forName("com.anythink.core.api.AdError");
                                    // For both failure events args[0] is the SDK's AdError; code,
                                    // description and full info are read from it reflectively and
                                    // passed to videoFailed.
                                    Object adError = args[0];

                                    Method getFullErrorInfo = adErrorClz.getMethod("getFullErrorInfo");
                                    String fullErrorInfo = (String) getFullErrorInfo.invoke(adError);
                                    Method getCode = adErrorClz.getMethod("getCode");
                                    String code = (String) getCode.invoke(adError);
                                    Method getDesc = adErrorClz.getMethod("getDesc");
                                    String desc = (String) getDesc.invoke(adError);
                                    videoFailed(activity, "onRewardedVideoAdFailed", code, desc, fullErrorInfo, placementId, userId);

                                } else if ("onRewardedVideoAdPlayFailed".equals(methodName)) {
                                    //广告播放失败
                                    Class<?> adErrorClz = Class.forName("com.anythink.core.api.AdError");
                                    Object adError = args[0];

                                    Method getFullErrorInfo = adErrorClz.getMethod("getFullErrorInfo");
                                    String fullErrorInfo = (String) getFullErrorInfo.invoke(adError);
                                    Method getCode = adErrorClz.getMethod("getCode");
                                    String code = (String) getCode.invoke(adError);
                                    Method getDesc = adErrorClz.getMethod("getDesc");
                                    String desc = (String) getDesc.invoke(adError);
                                    videoFailed(activity, "onRewardedVideoAdPlayFailed", code, desc, fullErrorInfo, placementId, userId);

                                } else if ("onRewardedVideoAdPlayStart".equals(methodName)) {
                                    Log.e(TAG, "onRewardedVideoAdPlayStart");
                                    if (adCallback != null)
                                        adCallback.onAdPlayStart(placementId);
                                    if (sdkNetAdCallback != null)
                                        sdkNetAdCallback.onAdPlayStart(placementId);
                                    // Every forwarded event dismisses the dialog, which also
                                    // cancels the pending 30-second timeout.
                                    dismissLoading();
                                } else if ("onRewardedVideoAdPlayEnd".equals(methodName)) {
                                    Log.e(TAG, "onRewardedVideoAdPlayEnd");
                                    if (adCallback != null)
                                        adCallback.onAdPlayEnd(placementId);
                                    if (sdkNetAdCallback != null)
                                        sdkNetAdCallback.onAdPlayEnd(placementId);
                                    dismissLoading();
                                } else if ("onRewardedVideoAdClosed".equals(methodName)) {
                                    // Clearing the ad on close makes the next playAd load a fresh
                                    // ad instead of re-showing this one; rewardVideoPlacementId
                                    // stays set, but playAdIfReady fails while the ad is null.
                                    rewardVideoAd = null;
                                    rewardVideoAdClz = null;
                                    if (adCallback != null)
                                        adCallback.onAdClosed(placementId);
                                    if (sdkNetAdCallback != null)
                                        sdkNetAdCallback.onAdClosed(placementId);
                                    dismissLoading();
                                } else if ("onRewardedVideoAdPlayClicked".equals(methodName)) {
                                    Log.e(TAG, "onRewardedVideoAdPlayClicked");
                                    if (adCallback != null)
                                        adCallback.onAdClicked(placementId);
                                    if (sdkNetAdCallback != null)
                                        sdkNetAdCallback.onAdClicked(placementId);
                                    dismissLoading();
                                } else if ("onReward".equals(methodName)) {
                                    Log.e(TAG, "onReward");
                                    if (adCallback != null)
                                        adCallback.onAdReward(placementId);
                                    if (sdkNetAdCallback != null)
                                        sdkNetAdCallback.onAdReward(placementId);
                                    dismissLoading();
                                }
                                return null;
                            }
                        }
                );
                // The listener is attached before load so that the load result reaches it.
                Method setAdListener = rewardVideoAdClz.getMethod("setAdListener", rewardVideoAdListener);
                setAdListener.invoke(rewardVideoAd, listener);

                Method load = rewardVideoAdClz.getMethod("load");
                load.invoke(rewardVideoAd);

                //在未回调的情况下定时器执行
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 30 s after load unless dismissLoading removed it first; it only
                        // toasts, logs and clears the ad, without notifying either callback.
                        ToastHelper.show(activity, "广告拉取超时");
                        SdkLogger.log("广告拉取超时");
                        dismissLoading();
                        rewardVideoAd = null;
                        rewardVideoAdClz = null;
                    }
                }, 30000);

            } catch (Exception e) {
                // Any reflection failure during setup dismisses the dialog and its timeout;
                // neither callback hears of it.
                e.printStackTrace();
                dismissLoading();
            }
        }
    }

    /**
     * Order matters: callbacks are told first, then the failure is reported and shown, and only
     * then is the ad cleared so the next playAd starts a new load.
     */
    private void videoFailed(Activity activity,
                             String failedMethod,
                             String code,
                             String desc,
                             String fullErrorInfo,
                             String placementId,
                             String userId) {
        Log.e(TAG, failedMethod + ":" + fullErrorInfo);
        if (adCallback != null)
            adCallback.onAdFailed(placementId, fullErrorInfo);
        if (sdkNetAdCallback != null)
            sdkNetAdCallback.onAdFailed(placementId, fullErrorInfo);
        //report
        String errorInfo = String.format("%s:userId=%s, placementId=%s, fullErrorInfo=%s", failedMethod, userId, placementId, fullErrorInfo);
        TimePointRequest timePointRequest = new TimePointRequest(activity,
                LOG_TAG,
                errorInfo);
        ActionEventReporter.report(timePointRequest, null, false);
        //弹框提示
        ToastHelper.show(activity, String.format("暂无合适的广告播放，请联系在线客服或稍后再试（%s）", code == null ? "无" : code));
        dismissLoading();
        rewardVideoAdClz = null;
        rewardVideoAd = null;
    }

    /**
     * Callbacks hear of the load before any attempt to show. If the ad shows at once, the method
     * returns before dismissLoading, so the dialog and timeout remain until the play-start event
     * dismisses them.
     */
    private void videoLoaded(Activity activity, String placementId) {
        Log.e(TAG, "onRewardedVideoAdLoaded");
        if (adCallback != null) {
            adCallback.onAdLoaded(placementId);
        }

        if (sdkNetAdCallback != null) {
            sdkNetAdCallback.onAdLoaded(placementId);
        }
        if (playAdIfReady(activity))
            return;

        //延迟播放
        Handler handler = new Handler(Looper.getMainLooper());
        // A separate handler is used, so dismissLoading's removal on mainHandler does not cancel
        // this single retry two seconds later; if the ad is still not ready, only a toast follows.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!playAdIfReady(activity)) {
                    ToastHelper.show(activity, "广告未能成功播放，请重试");
                }
            }
        }, 2000);

        // Reached only when the immediate show failed; the dialog and timeout are removed now,
        // before the delayed retry runs.
        dismissLoading();
    }


    /**
     * The timeout is removed only when a dialog exists, so a second call is a no-op and the dialog
     * field doubles as the "load pending" flag.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setAdCallback(IAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * Fills the second callback slot; it receives the same events as adCallback.
     */
    public void setSdkNetActivityAdCallback(IAdCallback adCallback) {
        this.sdkNetAdCallback = adCallback;
    }

    /**
     * Returns only the primary callback, never sdkNetAdCallback.
     */
    public IAdCallback getCurrentAdCallback() {
        return adCallback;
    }
}
