/*
 * Bridges app events to the TurboAgent tracking class by reflection, so the class is needed only
 * at run time. init, given an Application, registers a dynamic-proxy OAIDListener whose callback
 * stores the delivered ID in oaid, then configures TurboAgent through initTurboAgent. activateApp
 * stores the activity for payEvent and retries that setup if it has not yet succeeded. startApp,
 * onResume, onPause, registerEvent and payEvent map onto TurboAgent calls, and onDestroy
 * unregisters the listener. Whichever of registerEvent or login runs first sends a one-time init
 * report built from eventParam plus oaid when known.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.package_.ad.AdReportRequest;
import com.alrerix.core.adapi.CommonAdApi;
import com.alrerix.core.net.ActionEventReporter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SWKuaiShouActionSDKReflect implements CommonAdApi{

    /**
     * Set only by init; used to register the listener and for the first setup attempt.
     */
    public Application application;
    /**
     * Stored by activateApp and read only by payEvent for its report; if it is still null, the
     * resulting NullPointerException is caught by payEvent's broad catch after onPay has already
     * run, so only the report is lost.
     */
    public Activity activity;
    public boolean initialized=false;
    /**
     * Becomes true only at the end of a successful initTurboAgent, so a failed or skipped setup is
     * attempted again by activateApp.
     */
    public boolean turboInitialized=false;
    /**
     * Holds initTurboAgent's call description; stays empty if setup never succeeded, and
     * reportInit appends the oaid to it once.
     */
    public String  eventParam="";
    /**
     * Overwritten whenever the listener proxy is called with one argument; reportInit reads it
     * once, so an ID delivered after the first register or login is not included in any report.
     */
    public String oaid="";



    @Override
    public void init(Object arg) {
        if(arg instanceof Application){
            application=(Application)arg;
            Class<?> TurboAgentCls;
            try {
                TurboAgentCls = Class.forName("com.kwai.monitor.log.TurboAgent");
                Class<?> OAIDListenerCls = Class.forName("com.kwai.monitor.log.OAIDListener");
                // Only proxied calls with exactly one argument change oaid, and that argument is
                // cast to String.
                InvocationHandler invocationHandler = new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (args.length == 1) {
                            oaid = (String) args[0];
                            if (TextUtils.isEmpty(oaid)) {
                                Log.i("SWKuaiShouActionSDKReflect", "invoke: currentOaidValue is empty");
                            } else {
                                Log.i("SWKuaiShouActionSDKReflect", "invoke: currentOaidValue = " + oaid);
                            }
                        }
                        return null;
                    }
                };

                // The proxy implements OAIDListener at run time, so no compile-time reference to
                // the listener interface is needed.
                Object oaidProxy = Proxy.newProxyInstance(SWKuaiShouActionSDKReflect.class.getClassLoader(),
                        new Class[]{OAIDListenerCls}, invocationHandler);

                Method registerOAIDListener = TurboAgentCls.getDeclaredMethod("registerOAIDListener",
                        Context.class, OAIDListenerCls);
                // The listener is registered before setup, and again on every init call with an
                // Application.
                registerOAIDListener.invoke(null, application.getApplicationContext(), oaidProxy);
                // Skips setup if an earlier attempt already succeeded, so repeated init calls
                // configure TurboAgent only once.
                if(!turboInitialized) {
                    initTurboAgent(application.getApplicationContext(), TurboAgentCls);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        // Logged on every call, including when arg is not an Application and nothing else happens.
        Log.i("SWKuaiShouActionSDKReflect", "init: call");
    }


    @Override
    public void startApp(Activity activity) {
        try {
            Log.i("SWKuaiShouActionSDKReflect", "startApp: call");
            Class<?> TurboAgentClazz = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onAppActive = TurboAgentClazz.getDeclaredMethod("onAppActive");
            onAppActive.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void payEvent(String arg) {
        try {
            Log.i("SWKuaiShouActionSDKReflect", "payEvent: TurboAgent.onPay , price -> " + arg);
            Class<?> TurboAgentClazz = Class.forName("com.kwai.monitor.log.TurboAgent");
            // Parsed before the method lookup with no empty or zero check: "0" goes to onPay as
            // 0.0, while null or non-numeric input throws and ends in the final catch with neither
            // onPay nor report.
            double price = Double.parseDouble(arg);
            Method onPay = TurboAgentClazz.getDeclaredMethod("onPay", double.class);
            onPay.invoke(null, price);
            // The double is concatenated into the text, e.g. "19.99" becomes
            // "TurboAgent.onPay(value=19.99);".
            String eventStr = String.format("TurboAgent.onPay(value=%s);", "" + price);
            ActionEventReporter.report(new AdReportRequest(activity.getApplicationContext(), "kuaishou", "2", eventStr), null, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void activateApp(Activity activity) {
        // Stored before the setup retry, so payEvent gets a context even when the TurboAgent class
        // is missing.
        this.activity=activity;
        Log.i("SWKuaiShouActionSDKReflect", "activateApp: call ");
        // Retries setup with the activity's context when init failed, was skipped, or received no
        // Application.
        if(!turboInitialized) {
            Class<?> TurboAgentCls;
            try {
                TurboAgentCls = Class.forName("com.kwai.monitor.log.TurboAgent");
                initTurboAgent(activity.getApplicationContext(), TurboAgentCls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void registerEvent(Activity activity) {
        try {
            // Sends the one-time init report using this activity's context before the onRegister
            // call.
            reportInit(activity);
            Log.i("SWKuaiShouActionSDKReflect", "registerEvent: TurboAgent.onRegister()");
            Class<?> TurboAgentClazz = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onRegister = TurboAgentClazz.getDeclaredMethod("onRegister");
            onRegister.invoke(null);
            ActionEventReporter.report(new AdReportRequest(activity.getApplicationContext(), "kuaishou", "1", "TurboAgent.onRegister();"), null, false);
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
    public void onResume(Activity activity) {
        try {
            Log.i("SWKuaiShouActionSDKReflect", "onResume: TurboAgent.onPageResume()");
            Class<?> TurboAgentClazz = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onPageResume = TurboAgentClazz.getDeclaredMethod("onPageResume", Activity.class);
            onPageResume.invoke(null, activity);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            Log.i("SWKuaiShouActionSDKReflect", "onPause: TurboAgent.onPagePause()");
            Class<?> TurboAgentClazz = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onPagePause = TurboAgentClazz.getDeclaredMethod("onPagePause", Activity.class);
            onPagePause.invoke(null, activity);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            Class<?> TurboAgentClazz = Class.forName("com.kwai.monitor.log.TurboAgent");
            // Removes the listener registered in init; after this, oaid keeps its last value.
            Method unRegisterOAIDListener = TurboAgentClazz.getDeclaredMethod("unRegisterOAIDListener");
            unRegisterOAIDListener.invoke(null);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void login(Activity activity) {
        // Only sends the one-time init report; no login call is made on TurboAgent.
        reportInit(activity);
    }

    @Override
    public void setUserUniqueId(String uuid) {
        // Only logs; the ID is not forwarded.
        Log.i("SWKuaiShouActionSDKReflect", "setUserUniqueID: call");
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        //do nothing
    }

    /**
     * Synchronized, with the flag set first, so one report per instance; for example eventParam
     * "X" and oaid "abc" give "X, kuaiShouOaid=abc", and an empty eventParam gives ",
     * kuaiShouOaid=abc".
     */
    public final synchronized void reportInit(Activity activity){
        if(!initialized) {
            initialized = true;
            if (!TextUtils.isEmpty(oaid)) {
                eventParam = String.format("%s, kuaiShouOaid=%s", eventParam, oaid);
            }
            ActionEventReporter.report(new AdReportRequest(activity.getApplicationContext(), "kuaishou", "0", eventParam), null, false);
        }
    }

    public final synchronized void initTurboAgent(Context context,Class<?> TurboAgentCls) {
        // Returns without setting turboInitialized, leaving a later activateApp free to retry.
        if (context == null) {
            return;
        }
        try {
            String ksAppId= MetaDataUtil.getKsAppId(context);
            String ksAppName=MetaDataUtil.getKsAppName(context);
            String okAdId=MetaDataUtil.getSwAdId(context);
            Class<?> TurboConfigCls = Class.forName("com.kwai.monitor.log.TurboConfig");
            // The builder is a nested class, so the binary name uses "$" between outer and inner
            // class names.
            Class<?> TurboConfigBuilderCls = Class.forName("com.kwai.monitor.log.TurboConfig$TurboConfigBuilder");
            Method create=TurboConfigBuilderCls.getDeclaredMethod("create", Context.class);
            Object builder = create.invoke(null, context);
            // Each setter is invoked on the same builder object and its return value is discarded;
            // getMethod finds public methods of the builder's run-time class.
            builder.getClass().getMethod("setAppId", String.class).invoke(builder, ksAppId);
            builder.getClass().getMethod("setAppName", String.class).invoke(builder, ksAppName);
            builder.getClass().getMethod("setAppChannel", String.class).invoke(builder, okAdId);
            builder.getClass().getMethod("setEnableDebug", boolean.class).invoke(builder, true);
            Object config = builder.getClass().getMethod("build").invoke(builder);
            Method init= TurboAgentCls.getDeclaredMethod("init", TurboConfigCls);
            init.invoke(null,config);
            // Built only after TurboAgent.init returns, so eventParam describes a setup that
            // succeeded.
            eventParam=String.format("TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)\n"+
                            ".setAppId(ksAppId=%s)\n"+
                            ".setAppName(ksAppName=%s)\n"+
                            ".setAppChannel(okAdId=%s)\n"+
                            ".setEnableDebug(true)\n"+
                            ".build());",
                    ksAppId,ksAppName,okAdId);
            Log.i("SWKuaiShouActionSDKReflect", "kuaiShouRealInit call done");
            // Set last, so an exception at any earlier step leaves it false and allows another
            // attempt.
            turboInitialized = true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

}
