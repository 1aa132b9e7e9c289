/*
 * Bridges app events to the GDTAction tracking class by reflection, so the class is needed only at
 * run time. init takes any Context, reads a user action-set ID and key from app metadata, starts
 * GDTAction and keeps a description of that call in initLog. startApp, registerEvent, payEvent and
 * setUserUniqueId each invoke a static GDTAction method; registerEvent and payEvent also send a
 * record through ActionEventReporter under the "tencent" channel. Whichever of registerEvent or
 * login runs first sends initLog once through reportInit.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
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

public class SWGDTActionSDKReflect implements CommonAdApi {

    /**
     * Set by init; payEvent and reportInit take its application context, so init must have run
     * with a Context before them.
     */
    public Context context;
    /**
     * Guards reportInit so the init report is sent at most once per instance; nothing resets it.
     */
    public boolean initialized=false;
    /**
     * Remains empty unless the reflective init call succeeds, in which case the init report
     * carries an empty description.
     */
    public String  initLog="";


    @Override
    public void init(Object arg) {
        // Accepts any Context, an Activity included; only its application context is handed to
        // GDTAction.
        if(arg instanceof Context){
            context=(Context)arg;
            Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK init is called");
            try {
                String gdtUserActionSetID=MetaDataUtil.getGdtUserActionSetId(context);
                String gdtAppSecretKey=MetaDataUtil.getGdtAppSecretKey(context);
                Log.i("SWGDTActionSDKReflect", "gdtUserActionSetID="+gdtUserActionSetID+",gdtAppSecretKey=***");
                Class<?> clazz = Class.forName("com.qq.gdt.action.GDTAction");
                Method init    = clazz.getDeclaredMethod("init", Context.class, String.class, String.class);
                init.invoke(null, context.getApplicationContext(), gdtUserActionSetID, gdtAppSecretKey);
                // Reached only when GDTAction.init returned normally; reportInit sends this string
                // with type "0".
                initLog=String.format(" GDTAction.init(context,gdtUserActionSetID=%s,gdtAppSecretKey=%s)",gdtUserActionSetID,gdtAppSecretKey);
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

    @Override
    public void startApp(Activity activity) {
        try {
            Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK startApp is called");
            Class<?> clazz = Class.forName("com.qq.gdt.action.GDTAction");
            Method logAction=clazz.getDeclaredMethod("logAction", String.class);
            logAction.invoke(null, "START_APP");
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
    public void payEvent(String price) {
        Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK payEvent is called");
        try {
            // Null, empty and the exact string "0" skip the action and the report; a non-numeric
            // price throws NumberFormatException, which is not caught here and reaches the caller.
            if (!TextUtils.isEmpty(price) && !price.equals("0")) {
                JSONObject actionParams = new JSONObject();
                // The price times 100 is stored as an unrounded double, so the value need not be a
                // whole number.
                actionParams.put("value", Double.parseDouble(price) * 100);
                Class<?> clazz = Class.forName("com.qq.gdt.action.GDTAction");
                Method logAction=clazz.getDeclaredMethod("logAction", String.class, JSONObject.class);
                logAction.invoke(null, "PURCHASE", actionParams);
                String eventParams= String.format(" GDTAction.logAction(ActionType.PURCHASE,actionParam=%s)",String.valueOf(actionParams.toString()));
                // Sent only after the PURCHASE invoke succeeds, with type "2"; registerEvent uses
                // "1" and reportInit "0".
                ActionEventReporter.report(new AdReportRequest(context.getApplicationContext(),"tencent", "2",eventParams), null, false);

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
        // Only logs; GDTAction receives no activation call from this method.
        Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK activateApp is called, but do nothing");
        //do nothing
    }

    @Override
    public void registerEvent(Activity activity) {

        try {
            // Runs before the REGISTER lookup, so the init report is sent even if GDTAction cannot
            // be found.
            reportInit();
            Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK registerEvent is called");
            Class<?> clazz = Class.forName("com.qq.gdt.action.GDTAction");
            Method logAction=clazz.getDeclaredMethod("logAction", String.class);
            logAction.invoke(null, "REGISTER");
            // Uses the passed activity's context rather than the stored one, so activity must be
            // non-null.
            ActionEventReporter.report(new AdReportRequest(activity.getApplicationContext(),"tencent", "1","GDTAction.logAction(ActionType.REGISTER)"), null, false);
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
        Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK onResume is called");
        //do nothing
    }

    @Override
    public void onPause(Activity activity) {
        Log.i("SWGDTActionSDKReflect", "SWGDTActionSDK onPause is called, but It do nothing");
        //do nothing
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void login(Activity activity) {
        // Only sends the one-time init report; no LOGIN action is logged to GDTAction.
        reportInit();
    }

    @Override
    public void setUserUniqueId(String userUniqueId) {

        try {
            // The log text aside, the ID is forwarded unchanged to GDTAction.setUserUniqueId.
            Log.i("dbg-test", "SWGDTActionSDK setUserUniqueID is called, but It do nothing");
            Class<?> clazz = Class.forName("com.qq.gdt.action.GDTAction");
            Method setUserUniqueId=clazz.getDeclaredMethod("setUserUniqueId", String.class);
            setUserUniqueId.invoke(null, userUniqueId);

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
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        //do nothing
    }

    /**
     * Synchronized, with the flag set before reporting, so concurrent register and login calls
     * yield one init report and a failing report is never retried.
     */
    public final synchronized void reportInit(){
        if(!initialized) {
            initialized = true;
            ActionEventReporter.report(new AdReportRequest(context.getApplicationContext(), "tencent", "0", initLog), null, false);
        }
    }

}
