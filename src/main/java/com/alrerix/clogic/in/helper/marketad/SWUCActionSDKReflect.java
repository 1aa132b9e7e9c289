/*
 * Connects the CommonAdApi lifecycle to GismSDK by reflection, so this class has no compile-time
 * dependency on that SDK. init builds a GismConfig through its builder, starts the SDK and hands
 * it a proxy callback that stores the OAID. activateApp and onDestroy signal launch and exit,
 * while registerEvent and payEvent build GismEventBuilder events, send them, and follow each with
 * a matching report under the tag "uc". eventLog accumulates a description of the calls, and
 * reportOnce sends it once, as type "0", on the first login or register. Every reporting path
 * reads application, so init must first have received an Application.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.core.adapi.CommonAdApi;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.ad.AdReportRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 广告SDK名: UC广告SDK
 * 广告SDK接入方式: 反射
 */
public class SWUCActionSDKReflect implements CommonAdApi {


    /**
     * Set only by init when it is given an Application; reportOnce, registerEvent and payEvent
     * with a non-empty price dereference it, so calling them before such an init throws
     * NullPointerException.
     */
    public Application application;

    /**
     * Flipped by the first reportOnce and never reset, limiting each instance to one type "0"
     * report.
     */
    public boolean activated = false;

    /**
     * Description of the SDK calls so far: a successful init sets it, activateApp extends it, and
     * reportOnce sends it.
     */
    public String eventLog = "";

    /**
     * 初始化GismSDK
     *
     * @param obj Application
     */
    @Override
    public void init(Object obj) {

        Log.i("SWUCActionSDKReflect", "init: call");

        // Any other argument, null included, is ignored, leaving application null and eventLog
        // empty.
        if (obj instanceof Application) {
            application = (Application) obj;

            // All three values come from MetaDataUtil through the application context; the ad id
            // becomes the SDK channel.
            String ucAdAppId = MetaDataUtil.getUcAdAppId(application.getApplicationContext());

            String ucAdAppName = MetaDataUtil.getUcAdAppName(application.getApplicationContext());

            String okAdId = MetaDataUtil.getSwAdId(application.getApplicationContext());


            try {
                Class<?> config_class = Class.forName("com.gism.sdk.GismConfig");
                // newBuilder is static on GismConfig. Each setter is looked up with
                // getDeclaredMethod on the builder's runtime class, which finds only methods
                // declared by that class itself. Their return values are ignored, so build is
                // called on the same builder object.
                Object config_builder = config_class.getDeclaredMethod("newBuilder", Application.class).invoke(null, application);
                Method appID = config_builder.getClass().getDeclaredMethod("appID", String.class);
                appID.invoke(config_builder, ucAdAppId);
                Method appName = config_builder.getClass().getDeclaredMethod("appName", String.class);
                appName.invoke(config_builder, ucAdAppName);
                Method appChannel = config_builder.getClass().getDeclaredMethod("appChannel", String.class);
                appChannel.invoke(config_builder, okAdId);
                Object config = config_builder.getClass().getDeclaredMethod("build").invoke(config_builder);
                Class<?> gismSDK_class = Class.forName("com.gism.sdk.GismSDK");
                // init is looked up with GismConfig as its parameter type, so the built config
                // must be an instance of that class.
                Method init = gismSDK_class.getDeclaredMethod("init", config_class);
                init.invoke(null, config);

                /**
                 * 设置oaid
                 */
                Class<?> oaidObserver = Class.forName("com.gism.sdk.callback.onOaidGetCallback");

                Object proxyInstance = Proxy.newProxyInstance(SWUCActionSDKReflect.class.getClassLoader(),
                        new Class[]{oaidObserver},
                        new InvocationHandler() {
                            // Any single-argument call on the proxy is taken as the OAID callback:
                            // the argument is cast to String, so a non-String throws
                            // ClassCastException, and the value replaces oaid. Calls with two or
                            // more arguments return null.
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                if (args.length == 1) {

                                    // Writes the outer instance field declared further down, not a
                                    // local.
                                    oaid = (String) args[0];
                                    if (TextUtils.isEmpty(oaid)) {
                                        Log.i("SWUCActionSDKReflect", "invoke: currentOaidValue is empty");
                                    } else {
                                        Log.i("SWUCActionSDKReflect", "invoke: currentOaidValue = " + oaid);
                                    }

                                }

                                return null;
                            }
                        });

                // getOaid takes the callback proxy as its argument; oaid changes only when the SDK
                // later invokes that callback.
                Method getOaid = gismSDK_class.getDeclaredMethod("getOaid", oaidObserver);
                getOaid.invoke(null, proxyInstance);

                // Reached only if all the reflective steps succeed; for ids "1", "n" and "9" the
                // text contains appID(ucAdAppId=1).appName(ucAdAppName=n).appChannel(okAdId=9).
                eventLog = String.format("GismSDK.init(GismConfig.newBuilder(application).appID(ucAdAppId=%s).appName(ucAdAppName=%s).appChannel(okAdId=%s).build());", ucAdAppId, ucAdAppName, okAdId);
            } catch (ClassNotFoundException e) {
                // A missing SDK class ends init here, with application already set but no OAID
                // callback registered and eventLog unchanged.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Written by the OAID callback registered in init and read by reportOnce; it stays empty until
     * the SDK responds.
     */
    public String oaid = "";

    /**
     * Static accessor for the given instance's oaid; a null reflect throws NullPointerException.
     */
    public static String getOaid(SWUCActionSDKReflect reflect) {
        return reflect.oaid;
    }

    /**
     * Overwrites oaid and echoes the value back, so a later reportOnce sends it if it is non-empty
     * and the report has not yet gone out.
     */
    public static String setOaid(SWUCActionSDKReflect reflect, String oaid) {
        reflect.oaid = oaid;
        return oaid;
    }

    /**
     * 申请权限结果
     *
     * @param requestCode  请求码
     * @param permissions  权限，数组
     * @param grantResults 结果，数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 启动应用
     *
     * @param activity
     */
    @Override
    public void startApp(Activity activity) {
        // Only logs; the launch signal reaches the SDK from activateApp.
        Log.i("SWUCActionSDKReflect", "startApp: call");
    }

    /**
     * 激活应用
     */
    @Override
    public void activateApp(Activity activity) {
        // Signals launch through onLaunchApp and appends it to eventLog but does not call
        // reportOnce, so the type "0" report waits for login or register and then includes this
        // line.
        try {
            Log.i("SWUCActionSDKReflect", "activateApp: call");
            Class<?> gismSDK_class = Class.forName("com.gism.sdk.GismSDK");
            Method onLaunchApp = gismSDK_class.getDeclaredMethod("onLaunchApp");
            onLaunchApp.invoke(null);

            eventLog = String.format("%s\nGismSDK.onLaunchApp();", eventLog);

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
     *
     * @param activity
     */
    @Override
    public void loginEvent(Activity activity) {

        // Login only triggers the one-time report; no SDK event is sent for it.
        reportOnce();

    }

    /**
     * 退出应用
     */
    @Override
    public void onDestroy(Activity activity) {
        // onExitApp is sent when the activity is destroyed; the activity argument itself is not
        // used.
        try {
            Class<?> gismSDK_class = Class.forName("com.gism.sdk.GismSDK");
            Method onExitApp = gismSDK_class.getDeclaredMethod("onExitApp");
            onExitApp.invoke(null);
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
     * 注册事件
     *
     * @param activity
     */
    @Override
    public void registerEvent(Activity activity) {

        // Runs before and outside the try, so the one-time report goes out even if the SDK classes
        // are absent.
        reportOnce();

        try {
            Log.i("SWUCActionSDKReflect", "registerEvent:GismSDK onEvent onRegisterEvent ");
            Class<?> gismSDK_class = Class.forName("com.gism.sdk.GismSDK");
            Class<?> onEventBuilder = Class.forName("com.gism.sdk.GismEventBuilder");
            Method onRegisterEvent = onEventBuilder.getDeclaredMethod("onRegisterEvent");
            Object eventBuilder = onRegisterEvent.invoke(null);
            // These builder methods are found with getMethod, which also returns public inherited
            // methods. Their return values are ignored, and build runs on the original builder.
            Method isRegisterSuccess = eventBuilder.getClass().getMethod("isRegisterSuccess", boolean.class);
            isRegisterSuccess.invoke(eventBuilder, true);
            Method registerType = eventBuilder.getClass().getMethod("registerType", String.class);
            registerType.invoke(eventBuilder, "register");

            Method build = eventBuilder.getClass().getMethod("build");
            Object onEvent = build.invoke(eventBuilder);

            Class<?> onEvent_class = Class.forName("com.gism.sdk.event.IGismEvent");

            // 事件上报
            Method onEvent_ = gismSDK_class.getDeclaredMethod("onEvent", onEvent_class);
            // onEvent is declared with the IGismEvent interface as its parameter, so the built
            // event must implement it.
            onEvent_.invoke(null, onEvent);

            ActionEventReporter.report(new AdReportRequest(application.getApplicationContext(), "uc",
                    "1", "GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(\"register\").build());"), null, false);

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
     * The synchronized check-and-set allows one type "0" report per instance. Example: after init
     * and activateApp with oaid "X", the text is the init line, a newline, GismSDK.onLaunchApp();,
     * then ", ucOaid=X".
     */
    public final synchronized void reportOnce() {
        if (!activated) {
            activated = true;
            if (!TextUtils.isEmpty(oaid)) {
                eventLog = String.format("%s, ucOaid=%s", eventLog, oaid);
            }
            ActionEventReporter.report(new AdReportRequest(application.getApplicationContext(), "uc", "0", eventLog), null, false);
        }
    }

    /**
     * 上报付费
     *
     * @param price
     */
    @Override
    public void payEvent(String price) {
        try {
            Log.i("SWUCActionSDKReflect", "payEvent: GismSDK onEvent onPayEvent , price -> " + price);

            // A null or empty price sends nothing to either the SDK or the reporter.
            if (!TextUtils.isEmpty(price)) {

                // The ad id serves as the pay channel name; here the Application itself is passed
                // as the context.
                String okAdId = MetaDataUtil.getSwAdId(application);
                //成功支付
                Class<?> gismSDK_class = Class.forName("com.gism.sdk.GismSDK");
                Class<?> onEvent_class = Class.forName("com.gism.sdk.event.IGismEvent");
                Class<?> onEventBuilder = Class.forName("com.gism.sdk.GismEventBuilder");
                Method onPayEvent = onEventBuilder.getDeclaredMethod("onPayEvent");
                Object eventBuilder = onPayEvent.invoke(null);
                Method isPaySuccess = eventBuilder.getClass().getMethod("isPaySuccess", boolean.class);
                isPaySuccess.invoke(eventBuilder, true);
                Method payAmount = eventBuilder.getClass().getMethod("payAmount", float.class);
                // Float.parseFloat accepts decimals, so "6.5" becomes 6.5f; text that is not a
                // number throws NumberFormatException, which none of the catch clauses here
                // handles.
                payAmount.invoke(eventBuilder, Float.parseFloat(price));
                Method payChannelName = eventBuilder.getClass().getMethod("payChannelName", String.class);
                payChannelName.invoke(eventBuilder, okAdId);

                Method build = eventBuilder.getClass().getMethod("build");
                Object onEvent = build.invoke(eventBuilder);

                // 事件上报
                Method onEvent_ = gismSDK_class.getDeclaredMethod("onEvent", onEvent_class);
                onEvent_.invoke(null, onEvent);


                // The report keeps the original price string, so "6.50" stays "6.50" although the
                // SDK received 6.5f; it is sent as type "2".
                String eventStr = String.format("GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(value=%s).payChannelName(okAdId=%s).build());", price, okAdId);
                ActionEventReporter.report(new AdReportRequest(application.getApplicationContext(), "uc",
                        "2", eventStr), null, false);


            }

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
     * 设置用户唯一ID
     */
    @Override
    public void setUserUniqueID(String level) {
        // Only logs; the id is not passed to the SDK.
        Log.i("SWUCActionSDKReflect", "setUserUniqueID: call");
    }

    @Override
    public void onResume(Activity activity) {
        // Only logs; no resume or pause signal is passed to GismSDK, here or in onPause.
        Log.i("SWUCActionSDKReflect", "onResume: call");

    }

    @Override
    public void onPause(Activity activity) {
        Log.i("SWUCActionSDKReflect", "onPause: call");

    }

}
