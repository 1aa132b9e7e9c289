/*
 * Forwards app lifecycle and conversion events to the BaiduAction tracking class, reached only
 * through reflection so the class is needed only at run time. init reads an action-set ID and key
 * from app metadata, starts and configures BaiduAction, and keeps a text description of that call
 * in initLog. registerEvent, payEvent, login and activateApp then call static BaiduAction methods
 * by name. Whichever of registerEvent or login runs first also sends initLog once through
 * reportInit. Checked reflective failures are printed and swallowed, so a missing or changed
 * BaiduAction class drops events without stopping the host app.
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SWBaiDuActionSDKReflect implements CommonAdApi {

    /**
     * Set only by init when it receives an Application; payEvent and reportInit use its
     * application context, so init must have run with an Application before either is called.
     */
    public Application application;
    /**
     * Guards reportInit so the init report is sent at most once per instance; nothing resets it.
     */
    public boolean initialized=false;
    /**
     * Stays empty unless every init step succeeds, so a failed init still yields an init report,
     * but with an empty description.
     */
    public String  initLog="";


    @Override
    public void init(Object arg) {
        // Any argument that is not an Application is ignored without a log, leaving application
        // null.
        if(arg instanceof  Application){
            application=(Application)arg;
            Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK init is called");
            try {
                String baiDuActionSetID= MetaDataUtil.getBaiduActionSetId(application);
                String baiDuSecretKey=MetaDataUtil.getBaiduSecretKey(application);
                Log.i("SWBaiDuActionSDKReflect", "baiDuActionSetID="+baiDuActionSetID+",baiDuSecretKey=***");
                Class<?> clazz = Class.forName("com.baidu.mobads.action.BaiduAction");
                Method setPrintLog    = clazz.getDeclaredMethod("setPrintLog", boolean.class);
                // Each invoke passes null as the target because the BaiduAction methods are
                // static; SDK log printing is switched on before init.
                setPrintLog.invoke(null, true);
                Method init = clazz.getDeclaredMethod("init", Context.class, long.class, String.class);
                // The action-set ID must parse as a long. Null, empty or non-numeric metadata
                // throws NumberFormatException, which is caught below like the reflection
                // failures, so the remaining setup steps and initLog are skipped.
                init.invoke(null, application.getApplicationContext(), Long.parseLong(baiDuActionSetID), baiDuSecretKey);
                Method setActivateInterval = clazz.getDeclaredMethod("setActivateInterval", Context.class, int.class);
                // Runs only after init has returned normally, passing the fixed interval value 7
                // and then disabling clip.
                setActivateInterval.invoke(null, application, 7);
                Method enableClip = clazz.getDeclaredMethod("enableClip", boolean.class);
                enableClip.invoke(null, false);
                // Built only after all four reflective calls succeed; reportInit later sends this
                // string as the report with type "0".
                initLog=String.format(" BaiduAction.init(application,baiDuActionSetID=%s,baiDuSecretKey=%s)",baiDuActionSetID,baiDuSecretKey);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startApp(Activity activity) {
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK startApp is called");
    }

    @Override
    public void payEvent(String price){
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK payEvent is called");
        try {
            // Null, empty and the exact string "0" skip both the SDK call and the report; strings
            // such as "0.0" pass this check. A non-numeric price throws NumberFormatException,
            // which none of the catches below handle, so it reaches the caller.
            if (!TextUtils.isEmpty(price) && !price.equals("0")) {
                JSONObject actionParams = new JSONObject();
                // The price is multiplied by 100 and rounded to whole cents, e.g. "19.99" becomes
                // 1999 and "0.015" becomes 2.
                actionParams.put("purchase_money", Math.round(Double.parseDouble(price) * 100));

                Class<?> clazz = Class.forName("com.baidu.mobads.action.BaiduAction");
                Method logAction=clazz.getDeclaredMethod("logAction", String.class, JSONObject.class);
                // The report below is sent only if this invoke returns normally; across this file
                // type "0" marks the init report, "1" register and "2" purchase.
                logAction.invoke(null, "PURCHASE", actionParams);
                String eventParams= String.format(" BaiduAction.logAction(ActionType.PURCHASE,actionParam=%s)",String.valueOf(actionParams.toString()));
                ActionEventReporter.report(new AdReportRequest(application.getApplicationContext(),"baidufeed", "2",eventParams), null, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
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
    public void activateApp(Activity activity) {
        // The log text aside, every call sets the privacy status to 1; the catch takes any
        // Exception, so runtime errors are swallowed as well.
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK activateApp is called, but do nothing");
        try {
            Class<?> clazz = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method setPrivacyStatus=clazz.getDeclaredMethod("setPrivacyStatus", int.class);
            setPrivacyStatus.invoke(null, 1);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    @Override
    public void registerEvent(Activity activity) {

        try {
            // Runs before the REGISTER lookup, so the one-time init report goes out even if the
            // BaiduAction class cannot be found.
            reportInit();
            Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK registerEvent is called");
            Class<?> clazz = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method logAction=clazz.getDeclaredMethod("logAction", String.class);
            logAction.invoke(null, "REGISTER");
            // Uses the passed activity's context rather than application, so activity must be
            // non-null here.
            ActionEventReporter.report(new AdReportRequest(activity.getApplicationContext(),"baidufeed", "1","BaiduAction.logAction(ActionType.REGISTER)"), null, false);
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
    public void onResume(Activity activity) {
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK onResume is called");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK onPause is called, but It do nothing");
        //do nothing
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void login(Activity activity) {
        // Sends the one-time init report, then logs the LOGIN action; unlike registerEvent, no
        // separate event report follows.
        reportInit();
        try {
            Log.i("SWBaiDuActionSDKReflect", "SWBaiDuActionSDK loginEvent is called");
            Class<?> clazz = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method logAction=clazz.getDeclaredMethod("logAction", String.class);
            logAction.invoke(null, "LOGIN");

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
    public void setUserUniqueId(String userUniqueId) {
        // Only logs; the ID is not passed to BaiduAction.
        Log.i("dbg-test", "SWBaiDuActionSDK setUserUniqueID is called, but It do nothing");
    }


    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        //do nothing
    }

    /**
     * Synchronized, with the flag set before reporting, so concurrent register and login calls
     * produce a single init report and a failing report is never retried.
     */
    public final synchronized void reportInit(){
        if(!initialized) {
            initialized = true;
            ActionEventReporter.report(new AdReportRequest(application.getApplicationContext(), "baidufeed", "0", initLog), null, false);
        }
    }

}
