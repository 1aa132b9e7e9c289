/*
 * Keeps one lazily built AwOaidHelper that asks an OAID SDK for the identifier purely through
 * reflection, so nothing here links against that SDK. getOaid loads the SDK classes through the
 * given class loader, implements the SDK's listener with a dynamic proxy, and starts the SDK with
 * that proxy. The proxy turns the supplier the SDK hands back into a string for the AppIdsUpdater.
 * If the SDK cannot be found or called, the error is logged and the call ends with no callback.
 */
package com.evrolix.gamesdk.utils.oaid;

import android.content.Context;

import com.evrolix.gamesdk.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射调用 OAID SDK；SDK 不存在时不回调
 */
public class AwOaidHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AwOaidHelper instance;

    private AwOaidHelper() {
    }

    public static AwOaidHelper getInstance() {
        if (instance == null) {
            synchronized (AwOaidHelper.class) {
                if (instance == null) {
                    instance = new AwOaidHelper();
                }
            }
        }
        return instance;
    }

    public void getOaid(Context context, final AppIdsUpdater updater, ClassLoader classLoader) {
        try {
            // Loading through the caller's loader, with initialization, finds the SDK classes
            // wherever that loader can reach them, not just in this class's own loader.
            Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);
            Class<?> listenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener", true, classLoader);
            final Class<?> supplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier", true, classLoader);
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (args == null || args.length == 0) {
                        return null;
                    }
                    // 回调参数为 (supplier) 或 (isSupport, supplier)，supplier 在最后
                    Object supplier = args[args.length - 1];
                    // The isInstance check skips calls whose last argument is not a supplier, and
                    // a null updater simply drops the result.
                    if (supplier != null && supplierClass.isInstance(supplier) && updater != null) {
                        Object oaid = supplierClass.getMethod("getOAID").invoke(supplier);
                        // A null OAID is passed on as "", so the updater never receives null.
                        updater.onIdsAvalid(oaid == null ? "" : oaid.toString());
                    }
                    return null;
                }
            };
            // The proxy is created in the given loader and implements the listener interface
            // loaded there, which makes it usable as the InitSdk listener argument.
            Object listener = Proxy.newProxyInstance(classLoader, new Class[]{listenerClass}, handler);
            Method initSdk = helperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, listenerClass);
            // InitSdk is looked up with the exact parameter types (Context, boolean, listener) and
            // invoked on a fresh instance made through the no-argument constructor, with true and
            // the proxy.
            initSdk.invoke(helperClass.newInstance(), context, true, listener);
        } catch (Throwable e) {
            // Catching Throwable also covers NoClassDefFoundError and the
            // InvocationTargetException that wraps errors thrown inside InitSdk, so none of these
            // reach the caller.
            LogUtil.e("oaid sdk not available: " + e.getMessage());
        }
    }
}
