/*
 * Bridges the app's CommonAdApi lifecycle calls to the AppLog, BDConvert and GameReportHelper SDK
 * classes by reflection, so the class has no compile-time dependency on that SDK. When a class or
 * method is absent, the reflective call throws a checked exception that the enclosing method
 * catches and prints. init builds an InitConfig, starts BDConvert and AppLog, and registers a
 * proxy that stores the OAID in the oaid field. Lifecycle and event methods forward to AppLog or
 * GameReportHelper static methods, append to the shared eventLog text, and send matching reports
 * through ActionEventReporter under the tag "jrtt". reportOnce sends the accumulated eventLog at
 * most once per instance, as report type "0".
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.core.adapi.CommonAdApi;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.ad.AdReportRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

/**
 * 广告SDK名: 今日头条广告广告SDK
 * 广告SDK接入方式: 反射
 */
public class SWTouTiaoActionSDKReflect implements CommonAdApi {

    /**
     * OAID delivered by the observer proxy registered in init; it stays empty until that callback
     * fires, and reportOnce appends it only when non-empty.
     */
    public String oaid = "";

    /**
     * Running description of the SDK calls made so far; a successful init sets it, then startApp
     * and activateApp each append a line, and reportOnce sends it as the type "0" report.
     */
    public String eventLog = "";
    /**
     * Falls back to SWApplication.context until init receives an Application; reportOnce, payEvent
     * and callEvent build their reports with this context.
     */
    public Context context = SWApplication.context;

    public Application application;


    /**
     * The argument is typed Object so callers need no Android type check; only an Application
     * instance starts the SDK.
     */
    @Override
    public void init(Object application) {

        Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect init: ......");
        // Any other argument, null included, returns at once: context keeps its default and
        // eventLog stays empty.
        if (!(application instanceof Application)) {
            return;
        }
        this.application = (Application) application;

        if (this.application != null) {
            context = this.application.getApplicationContext();
        }

        Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect init is called");

        try {
            Class<?> config_class = Class.forName("com.bytedance.applog.InitConfig");

            String adId = MetaDataUtil.getSwAdId(context);
            String platform = MetaDataUtil.getPlatform(context);
            // Channel joins platform and ad id with an underscore; for example, platform "p" and
            // ad id "12" give "p_12".
            String channel = String.format("%s_%s", platform, adId);

            String toutiao_appId = MetaDataUtil.getTouTiaoAppId(context);

            Log.i("SWTouTiaoActionSDK", String.format("toutiao_appId = %s ，toutiao_channel = %s", toutiao_appId, channel));


            // InitConfig is built from (appId, channel), and the setters below mutate this same
            // object before it is handed to AppLog.init.
            Object config = config_class.getConstructor(String.class, String.class).newInstance(toutiao_appId, channel);


            Method setUriConfig = config_class.getMethod("setUriConfig", int.class);
            setUriConfig.invoke(config, 0);

            // Play, auto-tracking and logging are switched on, while IMEI, MAC and Android ID
            // collection are switched off.
            Method setEnablePlay = config_class.getMethod("setEnablePlay", boolean.class);
            setEnablePlay.invoke(config, true);

            Method setImeiEnable = config_class.getMethod("setImeiEnable", boolean.class);
            setImeiEnable.invoke(config, false);

            Method setAutoTrackEnabled = config_class.getMethod("setAutoTrackEnabled", boolean.class);
            setAutoTrackEnabled.invoke(config, true);

            Method setLogEnable = config_class.getMethod("setLogEnable", boolean.class);
            setLogEnable.invoke(config, true);

            Method setMacEnable = config_class.getMethod("setMacEnable", boolean.class);
            setMacEnable.invoke(config, false);

            Method setAndroidIdEnabled = config_class.getMethod("setAndroidIdEnabled", boolean.class);
            setAndroidIdEnabled.invoke(config, false);

            Class<?> clazz = Class.forName("com.bytedance.applog.AppLog");
            // setEncryptAndCompress is static, so it is invoked with a null receiver.
            Method setEncryptAndCompress = clazz.getDeclaredMethod("setEncryptAndCompress", boolean.class);
            setEncryptAndCompress.invoke(null, true);

            // 获取BDConvert类
            Class<?> bdConvert = Class.forName("com.bytedance.ads.convert.BDConvert");
            // getInstance is static, so it is also invoked with a null receiver; the returned
            // singleton is the receiver for BDConvert.init.
            Method getInstance = bdConvert.getDeclaredMethod("getInstance");
            // BDConvert.getInstance()
            Object bdConvertInstance = getInstance.invoke(null);
            // 获取 BDConvert.init()中的参数IAppLogInstance
            Class<?> appLogInstance = Class.forName("com.bytedance.applog.IAppLogInstance");
            // 获取AppLog.getInstance()
            Object appLog = clazz.getDeclaredMethod("getInstance").invoke(null);
            // BDConvert.init takes the AppLog singleton typed as IAppLogInstance, so that
            // interface is loaded by name to find the method; BDConvert is initialised before
            // AppLog.init receives the config.
            Method init = bdConvert.getMethod("init", Context.class, appLogInstance);
            init.invoke(bdConvertInstance, context, appLog);

            // 调用AppLog.init(context, config)
            Method appLogInit = clazz.getDeclaredMethod("init", Context.class, config_class);
            appLogInit.invoke(null, context, config);

            /**
             * 设置oaid
             */
            Class<?> oaidObserver = Class.forName("com.bytedance.applog.IOaidObserver");

            // com.bytedance.applog.IOaidObserver
            Object proxyInstance = Proxy.newProxyInstance(SWTouTiaoActionSDKReflect.class.getClassLoader(),
                    new Class[]{oaidObserver},
                    new InvocationHandler() {
                        // Handles every call made on the proxy. Any call with exactly one argument
                        // is treated as carrying an object with a public field named id, whose
                        // value replaces oaid. Calls with two or more arguments return null and
                        // leave oaid alone.
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (args.length != 1) {
                                return null;
                            }
                            Object obj_OaidEntity = args[0];

                            obj_OaidEntity
                                    .getClass()
                                    .getField("id")
                                    .setAccessible(true);

                            // getField finds public fields only, and the cast means a non-String
                            // id throws ClassCastException out of the proxy call.
                            oaid = (String) obj_OaidEntity
                                    .getClass()
                                    .getField("id")
                                    .get(obj_OaidEntity);
                            if (TextUtils.isEmpty(oaid)) {
                                Log.i("SWTouTiaoActionSDK", "invoke: currentOaidValue is empty");
                            } else {
                                Log.i("SWTouTiaoActionSDK", "invoke: currentOaidValue = " + oaid);
                            }

                            return null;
                        }
                    });


            // setOaidObserver is looked up on AppLog and invoked on a fresh AppLog made by its
            // no-arg constructor; if that constructor is missing or inaccessible, control goes to
            // the InstantiationException or IllegalAccessException handler.
            Method setOaidObserver = clazz.getDeclaredMethod("setOaidObserver", oaidObserver);
            Object appLogReceiver = clazz.newInstance();

            setOaidObserver.invoke(appLogReceiver, proxyInstance);


            // Reached only when every reflective step above succeeded; if any step throws,
            // eventLog keeps its previous text and the later type "0" report lacks this init line.
            eventLog = String.format("AppLog.init(context, config=InitConfig(appId=%s, channel=%s));", toutiao_appId, channel);

        } catch (ClassNotFoundException exception) {
            // Reached when any class loaded by name in the try block is absent; init then ends
            // with no observer registered and eventLog unchanged.
            exception.printStackTrace();

            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect there is no com.bytedance.applog.InitConfig exist");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor for the given instance's oaid; a null reflect throws NullPointerException.
     */
    public static String getOaid(SWTouTiaoActionSDKReflect reflect) {
        return reflect.oaid;
    }

    /**
     * Overwrites the instance's oaid and returns the same value, so a later reportOnce sends it if
     * it is non-empty and the one-time report has not yet gone out.
     */
    public static String setOaid(SWTouTiaoActionSDKReflect reflect, String oaid) {
        reflect.oaid = oaid;
        return oaid;
    }

    /**
     * Records a startApp event in AppLog, appends it to eventLog, then triggers the one-time
     * report. If this runs before activateApp, the active_app line appended later is never sent,
     * because reportOnce has already fired.
     */
    @Override
    public void startApp(Activity activity) {
        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect startApp is called");

            Class<?> appLog_class = Class.forName("com.bytedance.applog.AppLog");

            Method onEventV3 = appLog_class.getDeclaredMethod("onEventV3", String.class);
            onEventV3.invoke(null, "startApp");

            // For example, "X" becomes "X" followed by a newline and
            // AppLog.onEventV3("startApp");.
            eventLog = String.format("%s\nAppLog.onEventV3(\"startApp\");", eventLog);

            reportOnce();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录事件
     * @param activity
     */
    @Override
    public void loginEvent(Activity activity) {

        // The one-time report goes first, so it carries whatever eventLog holds at login; the
        // log_in event follows as its own report.
        reportOnce();

        //登录日志
        JSONObject jsonObject = new JSONObject();
        // An empty JSONObject is passed, so the reported text reads AppLog.onEventV3("log_in",
        // {});.
        callEvent("log_in", jsonObject);
    }

    /**
     * 上报付费
     *
     * @param price
     */
    @Override
    public void payEvent(String price) {
        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect payEvent is called");

            // Every argument except value is a fixed default (count 1, currency "¥", success true,
            // empty names), so only the price reaches the SDK.
            String gameName = "";
            String paymentName = "";
            String paymentType = "";
            int count = 1;
            String productName = "";
            String currencyType = "¥";
            boolean isSuccess = true;
            int value = 0;

            try {

                // A null or empty price leaves value at 0. "600" gives 600, while a non-integer
                // such as "6.5" makes parseInt throw; the catch prints it and value stays 0, and
                // the purchase is still sent.
                if (!TextUtils.isEmpty(price)) {
                    value = Integer.parseInt(price);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            Class<?> bytedance_game_class = Class.forName("com.bytedance.applog.game.GameReportHelper");
            // The eight parameter types must match GameReportHelper.onEventPurchase exactly, or
            // getDeclaredMethod throws NoSuchMethodException and nothing is reported.
            Method onEventPurchase = bytedance_game_class.getDeclaredMethod("onEventPurchase",
                    String.class,
                    String.class,
                    String.class,
                    int.class,
                    String.class,
                    String.class,
                    boolean.class,
                    int.class);

            onEventPurchase.invoke(null,
                    gameName, paymentName, paymentType,
                    count, productName, currencyType, isSuccess, value);

            // For value 600 the text ends with value=600);, and it is sent as report type "2"
            // without touching eventLog or reportOnce.
            String eventStr = String.format("GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, value=%s);", value);
            ActionEventReporter.report(new AdReportRequest(context, "jrtt",
                    "2", eventStr), null, false);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same sequence as startApp with the event name active_app: it records the event
     * in AppLog, appends it to eventLog, then triggers the one-time report.
     */
    @Override
    public void activateApp(Activity activity) {
        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect activateApp is called");

            Class<?> appLog_class = Class.forName("com.bytedance.applog.AppLog");

            Method onEventV3 = appLog_class.getDeclaredMethod("onEventV3", String.class);
            onEventV3.invoke(null, "active_app");

            eventLog = String.format("%s\nAppLog.onEventV3(\"active_app\");", eventLog);

            reportOnce();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报注册事件
     *
     * @param activity
     */
    @Override
    public void registerEvent(Activity activity) {

        // Runs outside the try, so the one-time report goes out even when the SDK classes are
        // absent.
        reportOnce();

        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect registerEvent is called");

            Class<?> bytedance_game_class = Class.forName("com.bytedance.applog.game.GameReportHelper");
            String gameName = "gamehub";
            boolean isSuccess = true;
            Method onEventRegister = bytedance_game_class.getDeclaredMethod("onEventRegister", String.class, boolean.class);
            onEventRegister.invoke(null, gameName, isSuccess);

            // Unlike the other reports, this one takes its context from the activity, so a null
            // activity throws an uncaught NullPointerException after the SDK call has already been
            // made.
            ActionEventReporter.report(new AdReportRequest(activity.getApplicationContext(),
                    "jrtt", "1", "GameReportHelper.onEventRegister(\"gamehub\", true)"), null, false);


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the activity, as a Context, to the static AppLog.onResume; onPause below is its
     * counterpart.
     */
    @Override
    public void onResume(Activity activity) {
        try {
            Log.i("SWTouTiaoActionSDK", "onResume is called");
            Class<?> appLog_class = Class.forName("com.bytedance.applog.AppLog");
            Method onResume = appLog_class.getDeclaredMethod("onResume", Context.class);
            onResume.invoke(null, activity);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the first reportOnce and never cleared, so each instance sends at most one type "0"
     * report.
     */
    public boolean activated = false;

    /**
     * Synchronized so two concurrent callers cannot both see activated as false. Example: after
     * init and startApp with oaid "A", the report text is the init line, a newline,
     * AppLog.onEventV3("startApp");, then ", ttOaid=A".
     */
    public final synchronized void reportOnce() {
        if (!activated) {
            activated = true;
            if (!TextUtils.isEmpty(oaid)) {
                eventLog = String.format("%s, ttOaid=%s", eventLog, oaid);
            }
            ActionEventReporter.report(new AdReportRequest(context, "jrtt", "0", eventLog), null, false);
        }
    }

    /**
     * Mirrors onResume, forwarding the activity to AppLog.onPause.
     */
    @Override
    public void onPause(Activity activity) {
        try {
            Log.i("SWTouTiaoActionSDK", "onPause is called");
            Class<?> appLog_class = Class.forName("com.bytedance.applog.AppLog");
            Method onPause = appLog_class.getDeclaredMethod("onPause", Context.class);
            onPause.invoke(null, activity);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the id unchanged to AppLog.setUserUniqueID; nothing is reported and eventLog is not
     * touched.
     */
    @Override
    public void setUserUniqueID(String swAndAppUniqueId) {
        try {
            Log.i("SWTouTiaoActionSDK", "setUserUniqueID is called");
            Class<?> appLog_class = Class.forName("com.bytedance.applog.AppLog");
            Method setUserUniqueID = appLog_class.getDeclaredMethod("setUserUniqueID", String.class);
            setUserUniqueID.invoke(null, swAndAppUniqueId);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    // 根据code判断是什么事件并上报
    public final void callEvent(String code, JSONObject jsonObject) {
        // Uses the two-argument onEventV3 overload, and the event code doubles as the report type,
        // so "log_in" is reported with type "log_in" rather than a numeric one.
        try {
            Log.i("SWTouTiaoActionSDK", "TouTiaoActionSDKReflect callEvent " + code + " is called");

            Class<?> appLog_class = Class.forName("com.bytedance.applog.AppLog");

            Method onEventV3 = appLog_class.getDeclaredMethod("onEventV3", String.class, JSONObject.class);
            onEventV3.invoke(null, code, jsonObject);

            // jsonObject must be non-null, because toString is called on it after the SDK call and
            // a NullPointerException there is not caught.
            String eventStr = String.format("AppLog.onEventV3(\"%s\", %s);", code, jsonObject.toString());
            ActionEventReporter.report(new AdReportRequest(context, "jrtt",
                    code, eventStr), null, false);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

}
