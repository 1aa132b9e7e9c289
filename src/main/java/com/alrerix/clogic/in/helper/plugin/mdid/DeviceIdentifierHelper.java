/*
 * Fetches the device's OAID through an identifier library reached only by reflection, so this
 * class still loads when that library is absent. register must first succeed with an Application.
 * Until then hadRegister stays false, and supportedOAID and getOAID only request activation and
 * return. getOAID passes the library a dynamic proxy of its callback interface: a success saves
 * the id through AccountHelper, requests activation and hands the id to the listener, while an
 * error retries once through getOAID2. In both the success and the retry path, callActivate runs
 * once the lookup settles.
 */
package com.alrerix.clogic.in.helper.plugin.mdid;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.account.ActivateFlagHelper;
import com.alrerix.package_.account.AccountHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DeviceIdentifierHelper {

    /**
     * Set only after the reflective register call returns without throwing, and never reset, so
     * one success covers the rest of the process.
     */
    public static boolean hadRegister = false;

    /**
     * Objects that are not an Application are ignored without a log line; only null is logged. Any
     * reflection failure, such as a missing library class, is caught and leaves hadRegister false.
     */
    public static void register(Object object) {
        if (object != null) {
            if (object instanceof Application) {
                try {
                    Application application = (Application) object;
                    Class clazz = Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier");
                    Method method = clazz.getDeclaredMethod("register", Application.class);
                    method.invoke(null, application);
                    Log.i("xqx-test", "DeviceIdentifierHelper: register ");
                    hadRegister = true;
                } catch (Exception e) {
                    Log.i("xqx-test", "DeviceIdentifierHelper: no DeviceIdentifier ");
                    e.printStackTrace();
                }
            }
        } else {
            Log.i("xqx-test", "DeviceIdentifierHelper: application = null ");
        }
    }

    /**
     * Returns false both before registration, after requesting activation, and when any reflective
     * step throws, so false does not by itself mean the device lacks OAID support.
     */
    public static boolean supportedOAID(final Context context) {
        if (!hadRegister) {
            callActivate(context);
            return false;
        }
        try {
            Class clazz = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            Method method = clazz.getDeclaredMethod("supportedOAID", Context.class);
            // invoke returns the library's boolean boxed; a null here would throw on unboxing and
            // land in the catch, giving false.
            boolean result = ((Boolean) method.invoke(null, context)).booleanValue();
            Log.i("xqx-test", "DeviceIdentifierHelper: supportedOAID ");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The result arrives later through the proxy, not as a return value; if setup throws, the
     * exception is swallowed and the listener is never called.
     */
    public static void getOAID(final Context context, final ICallback<String> listener) {
        if (!hadRegister) {
            callActivate(context);
            return;
        }
        try {
            Log.i("xqx-test", "DeviceIdentifierHelper: getOAID ");
            Class clazz = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            Class classIGetter = Class.forName("com.github.gzuliyujiang.oaid.IGetter");
            // The proxy is built with the context's class loader so it can implement the interface
            // found by Class.forName; any method name other than the two callbacks falls through
            // to return null.
            Object getter = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{classIGetter}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String methodName = method.getName();
                    if ("onOAIDGetComplete".equals(methodName)) {
                        // The id is saved before the listener is told, so anything the listener
                        // does can already read it from AccountHelper.
                        String result = (String) args[0];
                        Log.i("xqx-test", "invoke: onOAIDGetComplete = " + result);
                        AccountHelper.saveOaid(context, result);
                        callActivate(context);
                        if (listener != null) {
                            listener.onPositive(result);
                        }
                    } else if ("onOAIDGetError".equals(methodName)) {
                        Log.i("xqx-test", "onOAIDGetError: 获取OAID/AAID失败 ");
                        // fall back to a second lookup
                        getOAID2(context, new ICallback<String>() {
                            @Override
                            public void onPositive(String oaid) {
                                callActivate(context);
                                if (listener != null) {
                                    listener.onPositive(oaid);
                                }
                            }

                            @Override
                            public void onNegative(Bundle bundle) {
                                callActivate(context);
                                if (listener != null) {
                                    listener.onNegative(new Bundle());
                                }
                            }
                        });
                    }
                    return null;
                }
            });
            Method method = clazz.getDeclaredMethod("getOAID", Context.class, classIGetter);
            method.invoke(null, context, getter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective lookup as getOAID, but it skips the registration check and does not call
     * callActivate, leaving that to the listener it is given.
     */
    public static void getOAID2(final Context context, final ICallback<String> listener) {
        try {
            Log.i("xqx-test", "DeviceIdentifierHelper: getOAID2 ");
            Class clazz = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            Class classIGetter = Class.forName("com.github.gzuliyujiang.oaid.IGetter");
            Object getter = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{classIGetter}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String methodName = method.getName();
                    if ("onOAIDGetComplete".equals(methodName)) {
                        String result = (String) args[0];
                        Log.i("xqx-test", "invoke: onOAIDGetComplete2 = " + result);
                        AccountHelper.saveOaid(context, result);
                        if (listener != null) {
                            listener.onPositive(result);
                        }
                    } else if ("onOAIDGetError".equals(methodName)) {
                        Log.i("xqx-test", "onOAIDGetError2: 获取OAID/AAID失败 ");
                        if (listener != null) {
                            listener.onNegative(new Bundle());
                        }
                    }
                    return null;
                }
            });
            Method method = clazz.getDeclaredMethod("getOAID", Context.class, classIGetter);
            method.invoke(null, context, getter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single hand-off to ActivateFlagHelper, reached when registration is missing and when a
     * getOAID lookup finishes.
     */
    public static void callActivate(Context context) {
        ActivateFlagHelper.activateWhenReady(context);
    }

}
