/*
 * Finds which bundled OAID support library is present, initializes it and reads the device
 * advertising identifier (OAID, plus VAID/AAID when asked), then always ends in an activation
 * call. InitEntry probes classes by name to pick a library version and clears the shared
 * checkMatchVersion flag when none is usable. InitSdk reads that flag, so InitEntry must run first
 * for the flag to mean anything. getDid repeats the probe and sends the call to makeMdid26,
 * makeMdid25 or makeMdid10And13, each reaching the library only through reflection and dynamic
 * proxies. makeResult turns the library's supplier object into listener callbacks. On one
 * platform/brand pairing, HuaweiHonorGetOaid first tries the HMS identifier client on a worker
 * thread.
 */
package com.alrerix.clogic.in.helper.plugin.mdid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.package_.account.ActivateFlagHelper;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.core.initializer.SdkInitializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SWMdidSdkImp implements SdkInitializer {
    public final String TAG = "SWMdidSdkImp";
    /**
     * Starts true and is cleared only by InitEntry (or by InitSdk-free paths never); InitSdk and
     * every makeMdid* method skip the library entirely and activate at once when it is false.
     */
    public boolean checkMatchVersion = true;
    /**
     * Caches a true result of the library's InitCert so the certificate is set up at most once per
     * instance; a false or null result leaves it false and InitCert is tried again on the next
     * makeMdid26 call.
     */
    public boolean isCertInit = false;

    /**
     * Probes newest version first and stops at the first match: 1.0.26 (CertChecker), then 1.0.25
     * (MainMdidSdk), then the JLibrary-based 1.0.13/1.0.10. Only the last group needs an explicit
     * init call here.
     */
    @Override
    public void InitEntry(Context context) {

        Class<?> classMadalMdidSdk;
        //1.0.26
        try {
            Class.forName("com.bun.miitmdid.core.CertChecker");
            // For 1.0.26 the native library is loaded here and the method returns at once, so
            // checkMatchVersion stays true.
            System.loadLibrary("nllvm1623827671");
            Log.i(TAG, "current oaid version: " + "1.0.26");
            return;
        } catch (ClassNotFoundException e) {
        }
        //1.0.25
        try {
            // 1.0.25 needs no setup at this point; its presence alone is enough to keep the flag
            // true.
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Log.i(TAG, "current oaid version: " + "1.0.25");
            return;
        } catch (ClassNotFoundException e) {
        }
        //1.0.13 && 1.0.10
        try {
            // JLibrary is shared by 1.0.13 and 1.0.10; if it is absent, no supported library
            // exists and the flag is cleared.
            classMadalMdidSdk = Class.forName("com.bun.miitmdid.core.JLibrary");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "there is no any oaid(1.0.10 ; 1.0.13; 1.0.25; 1.0.26) support library exist");
            checkMatchVersion = false;
            return;
        }
        try {
            Method method = classMadalMdidSdk.getDeclaredMethod("InitEntry", Context.class);
            // InitEntry is static in the library, hence the null receiver.
            method.invoke(null, context);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            // A failed init clears the flag, but probing goes on below, so a version may still be
            // logged while the flag stays false.
            checkMatchVersion = false;
        }
        try {
            // The supplier package name tells the two JLibrary versions apart: com.bun.supplier
            // means 1.0.13, the miitmdid packages mean 1.0.10.
            Class.forName("com.bun.supplier.IIdentifierListener");
            Class.forName("com.bun.supplier.IdSupplier");
            Log.i(TAG, "current oaid version: " + "1.0.13");
            return;
        } catch (ClassNotFoundException e) {
        }
        try {
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            Log.i(TAG, "current oaid version: " + "1.0.10");
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "there is no any oaid version had selected");
            checkMatchVersion = false;
        }
    }

    /**
     * Returns the library's status code, 0 when activation ran directly, or -10 when the HMS route
     * was taken. Every path leads to callActivate, either right away or from a callback.
     */
    @Override
    public int InitSdk(Context context) {
        if (!checkMatchVersion) {
            Log.i(TAG, "InitSdk: 没有可用版本，直接激活");
            final Context finalContext = context;
            // With no usable library, the HMS client is still tried on the platform/brand pairing
            // from the metadata and Build.BRAND.
            if ("huawei2".equals(MetaDataUtil.getPlatform(finalContext)) && "HUAWEI".equals(Build.BRAND)) {
                Log.i(TAG, "InitSdk: 华为渠道，华为手机。。 使用华为SDK的方法获取oaid");
                // The null listener means any ids go only to saveOaid; passing 26 makes a failure
                // fall straight to callActivate, since only 25 and 13 have library fallbacks.
                HuaweiHonorGetOaid(finalContext, null, 26);
                return -10;
            } else {
                callActivate(finalContext);
                return 0;
            }
        }

        final Context finalContext = context;
        // Activation runs after the callback, whether or not an OAID came back; a non-empty value
        // is saved first so activation can see it.
        OaidListener oaidListener = new OaidListener() {
            @Override
            public void onOaid(String oaid) {
                if (TextUtils.isEmpty(oaid)) {
                    Log.i(TAG, " support return oaid value is empty ");
                    callActivate(finalContext);
                } else {
                    Log.i(TAG, " support " + oaid);
                    AccountHelper.saveOaid(finalContext, oaid);
                    callActivate(finalContext);
                }
            }

            @Override
            public void onError(String msg) {
                Log.d(TAG, "onOtherError: " + msg);
                callActivate(finalContext);
            }
        };
        int code = getDid(context, oaidListener);
        // For the codes the logs mark as "no onSupport callback", activation is triggered here
        // because the listener would never fire.
        if (code == 1008616) {
            Log.w(TAG, "证书未初始化或证书无效，SDK内部不会回调onSupport");
            callActivate(finalContext);
        } else if (code == 1008612) {
            Log.w(TAG, "不支持的设备, SDK内部不会回调onSupport");
            callActivate(finalContext);
        } else if (code == 1008613) {
            Log.w(TAG, "加载配置文件出错, SDK内部不会回调onSupport");
            callActivate(finalContext);
        } else if (code == 1008611) {
            Log.w(TAG, "不支持的设备厂商, SDK内部不会回调onSupport");
            callActivate(finalContext);
        } else if (code == 1008615) {
            Log.w(TAG, "sdk调用出错, SSDK内部不会回调onSupport");
            callActivate(finalContext);
        } else if (code == 1008614) {
            // 1008614 and 1008610 are the only codes that wait for the listener to call
            // callActivate.
            Log.i(TAG, "获取接口是同步的，SDK内部会回调onSupport");
        } else if (code == 1008610) {
            Log.i(TAG, "获取接口是同步的，SDK内部会回调onSupport");
        } else if (code == -10) {
            Log.i(TAG, "当前设备是为华为或者荣耀，使用特殊方式获取oaid");
            callActivate(finalContext);
        } else {
            Log.w(TAG, "getDid: unknown code: " + code);
            callActivate(finalContext);
        }
        return code;
    }

    /**
     * Runs on a new thread because getAdvertisingIdInfo is called here off the caller's thread;
     * the caller gets -10 right away and learns nothing of the outcome.
     */
    private void HuaweiHonorGetOaid(final Context context, final IdListener listener, final int mdidVersion) {
        Log.i(TAG, "HuaweiHonorGetOaid: mdidVersion = " + mdidVersion);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //得到 Info 类的 oaid参数 , 因为 getAdvertisingIdInfo 是 static 方法，所以 1 参数传 null
                    Class classMadal_AdvertisingIdClient_Info = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
                    // getAdvertisingIdInfo is static, so the Context is its only argument and the
                    // receiver is null.
                    Method mMadal_AdvertisingIdClient_Info = classMadal_AdvertisingIdClient_Info.getDeclaredMethod("getAdvertisingIdInfo", new Class[]{Context.class});
                    Object objectMadal_AdvertisingIdClient_Info = mMadal_AdvertisingIdClient_Info.invoke(null, new Object[]{context});
                    Class info = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient$Info");
                    Method getId = info.getMethod("getId");
                    String oaid = (String) getId.invoke(objectMadal_AdvertisingIdClient_Info);
                    // Only a non-empty id is saved and triggers activation; an empty one ends the
                    // thread with no further call.
                    if (!TextUtils.isEmpty(oaid)) {
                        Log.i(TAG, "Huawei , get oaid = " + oaid);
                        AccountHelper.saveOaid(context, oaid);
                        callActivate(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure falls back to the matching mdid library on this worker thread;
                    // isHuaweiCall=true stops makeMdid25/makeMdid10And13 from sending the call
                    // back here. Their return code is dropped.
                    if (mdidVersion == 25) {
                        makeMdid25(context, listener, true);
                    } else if (mdidVersion == 13) {
                        makeMdid10And13(context, listener, true);
                    } else {
                        callActivate(context);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Uses the same class probes as InitEntry but without the JLibrary check. For example, if
     * CertChecker is absent but MainMdidSdk exists, makeMdid25 is chosen.
     */
    public int getDid(Context context, IdListener listener) {
        try {
            Class.forName("com.bun.miitmdid.core.CertChecker");
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            } catch (ClassNotFoundException i) {
                return makeMdid10And13(context, listener, false);
            }
            return makeMdid25(context, listener, false);
        }

        return makeMdid26(context, listener);
    }

    // 利用MdidSdkHelper进行证书校验以及获取OAID
    // version 1.0.26
    private int makeMdid26(Context context, IdListener listener) {
        // Stays -1 whenever an exception is caught below, so the caller's code check treats it as
        // unknown.
        int ret = -1;
        final Context finalContext = context;
        // This version has no isHuaweiCall guard because the HMS fallback for 26 never comes back
        // into this method.
        if ("huawei2".equals(MetaDataUtil.getPlatform(finalContext)) && "HUAWEI".equals(Build.BRAND)) {
            HuaweiHonorGetOaid(finalContext, listener, 26);
            return -10;
        }
        if (!checkMatchVersion) {
            callActivate(context);
            return 0;
        }
        try {
            // The certificate is read from an asset named after the package, e.g.
            // "com.example.app.cert.pem"; a missing asset yields "" from loadPemFromAssetFile.
            String assetFileName = context.getPackageName() + ".cert.pem";
            String certContent = loadPemFromAssetFile(context, assetFileName);
            Class<?> classMdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method InitCertMethod = classMdidSdkHelper.getDeclaredMethod("InitCert", Context.class, String.class);
            if (!isCertInit) {
                Object invoke = InitCertMethod.invoke(null, context, certContent);
                // InitCert's boxed Boolean is unboxed into the cache; a null result leaves
                // isCertInit unchanged.
                if (invoke != null) {
                    isCertInit = (boolean) invoke;
                }
                if (!isCertInit) {
                    Log.w(TAG, "makeMdid26: 证书初始化失败");
                }
            }
            Class<?> classIIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class<?> classIdSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            // Every listener method is routed here; the supplier is the lone argument of a
            // one-argument callback or the second of a two-argument one, and other shapes are
            // ignored.
            InvocationHandler invocationHandlerIDListener = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (args.length > 0) {
                        Object iDSupplier = null;
                        if (args.length == 1) {
                            iDSupplier = args[0];
                        } else if (args.length == 2) {
                            iDSupplier = args[1];
                        }
                        if (null != iDSupplier) {
                            makeResult(listener, classIdSupplier, iDSupplier);
                        }
                    }
                    return null;
                }
            };
            // The proxy implements the library's listener interface, which this class cannot
            // reference at compile time.
            Object identifierListener = Proxy.newProxyInstance(SWMdidSdkImp.class.getClassLoader(), new Class[]{classIIdentifierListener}, invocationHandlerIDListener);
            Method declaredMethod;
            Object invoke;
            declaredMethod = classMdidSdkHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, classIIdentifierListener);
            Object mdidSdkHelper = classMdidSdkHelper.newInstance();
            // Unlike InitCert, this InitSdk is an instance method, so a MdidSdkHelper is created
            // first; TRUE is passed as the boolean argument.
            invoke = declaredMethod.invoke(mdidSdkHelper, context, Boolean.TRUE, identifierListener);
            if (null != invoke) {
                ret = (int) invoke;
            }
        } catch (InstantiationException e) {
            // Each catch reports the exception's class name through onError, which for the
            // OaidListener built in InitSdk also triggers activation.
            e.printStackTrace();
            if (null != listener) {
                listener.onError("InstantiationException");
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("InvocationTargetException");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("NoSuchMethodException");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("IllegalAccessException");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("ClassNotFoundException");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("Exception");
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as a missing native method, so no failure
            // escapes to the caller.
            e.printStackTrace();
            if (null != listener) {
                listener.onError("Throwable");
            }
        }
        return ret;
    }

    // 利用MdidSdkHelper获取OAID
    // version 1.0.25
    private int makeMdid25(Context context, IdListener listener, boolean isHuaweiCall) {
        final Context finalContext = context;
        // isHuaweiCall is true only when HuaweiHonorGetOaid already failed; without the check the
        // fallback would start another HMS thread.
        if (!isHuaweiCall && "huawei2".equals(MetaDataUtil.getPlatform(finalContext)) && "HUAWEI".equals(Build.BRAND)) {
            HuaweiHonorGetOaid(finalContext, listener, 25);
            return -10;
        }
        if (!checkMatchVersion) {
            callActivate(context);
            return 0;
        }
        int ret = -1;
        try {
            Class<?> classMdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> classIIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            final Class<?> classIdSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            InvocationHandler invocationHandlerIDListener = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // The 1.0.25 listener is expected to deliver two arguments with the supplier
                    // second; any other call is ignored.
                    if (args.length != 2) {
                        return null;
                    }
                    Object iDSupplier = args[1];
                    makeResult(listener, classIdSupplier, iDSupplier);
                    return null;
                }
            };
            Object identifierListener = Proxy.newProxyInstance(SWMdidSdkImp.class.getClassLoader(), new Class[]{classIIdentifierListener}, invocationHandlerIDListener);
            Method method = classMdidSdkHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, classIIdentifierListener);
            Object mdidSdkHelper = classMdidSdkHelper.newInstance();
            // Same call shape as 1.0.26 but with no certificate step beforehand.
            Object invoke = method.invoke(mdidSdkHelper, context, Boolean.TRUE, identifierListener);
            ret = (int) invoke;
        } catch (InstantiationException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("InstantiationException");
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("InvocationTargetException");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("NoSuchMethodException");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("IllegalAccessException");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("ClassNotFoundException");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e.getMessage());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("Throwable");
            }
        }
        return ret;
    }

    // 利用MdidSdk获取OAID
    // version 1.0.13
    // version 1.0.10
    private int makeMdid10And13(Context context, IdListener listener, boolean isHuaweiCall) {
        final Context finalContext = context;
        // The platform is read once and reused for the HMS routing check.
        final String platform = MetaDataUtil.getPlatform(finalContext);

        if (!isHuaweiCall && "huawei2".equals(platform) && "HUAWEI".equals(Build.BRAND)) {
            HuaweiHonorGetOaid(finalContext, listener, 13);
            return -10;
        }
        if (!checkMatchVersion) {
            callActivate(context);
            return 0;
        }
        int ret = -1;
        try {
            Class<?> classMdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdk");
            Object mdidSdk = classMdidSdkHelper.newInstance();
            Class<?> classIIdentifierListener = null;
            Class<?> classIdSupplier = null;
            try {
                // Tries the 1.0.13 package first and then the 1.0.10 one; both classes of a pair
                // must load for that pair to be used.
                classIIdentifierListener = Class.forName("com.bun.supplier.IIdentifierListener");
                classIdSupplier = Class.forName("com.bun.supplier.IdSupplier");
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "getDid: 未找到mdid13的库");
                try {
                    classIIdentifierListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    classIdSupplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                } catch (ClassNotFoundException n) {
                    Log.d(TAG, "getDid: 未找到mdid10的库");
                }
            }
            // If neither pair is found, the error goes through the listener and ret stays -1.
            if (classIIdentifierListener == null || classIdSupplier == null) {
                if (null != listener) {
                    listener.onError("没有找到Mdid相关的库");
                }
            } else {
                Object invoke;

                final Class<?> finalClassIdSupplier = classIdSupplier;
                InvocationHandler invocationHandlerIDListener = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // The supplier is taken as the second callback argument.
                        Object iDSupplier = args[1];
                        makeResult(listener, finalClassIdSupplier, iDSupplier);
                        return null;
                    }
                };
                Object identifierListener = Proxy.newProxyInstance(SWMdidSdkImp.class.getClassLoader(), new Class[]{classIIdentifierListener}, invocationHandlerIDListener);
                Method declaredMethod;
                // This older API takes no boolean, and it is called on a plain MdidSdk instance.
                declaredMethod = classMdidSdkHelper.getDeclaredMethod("InitSdk", Context.class, classIIdentifierListener);
                invoke = declaredMethod.invoke(mdidSdk, context, identifierListener);
                ret = (int) invoke;
            }
        } catch (InstantiationException e) {
            if (null != listener) {
                listener.onError("InstantiationException");
            }
        } catch (InvocationTargetException e) {
            if (null != listener) {
                listener.onError("InvocationTargetException");
            }
        } catch (NoSuchMethodException e) {
            if (null != listener) {
                listener.onError("NoSuchMethodException");
            }
        } catch (IllegalAccessException e) {
            if (null != listener) {
                listener.onError("IllegalAccessException");
            }
        } catch (ClassNotFoundException e) {
            if (null != listener) {
                listener.onError("ClassNotFoundException");
            }
        } catch (Exception e) {
            if (null != listener) {
                listener.onError(e.getMessage());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("Throwable");
            }
        }
        return ret;
    }

    /**
     * 从asset路径下读取对应文件转String输出
     */
    public String loadPemFromAssetFile(Context context, String assetsName) {
        // Reads the asset line by line and adds '\n' after each line, so "A\r\nB" becomes
        // "A\nB\n". An IOException, such as a missing asset, gives "".
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsName);

            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * Pulls only the ids the listener type asks for; a null or plain IdListener gets no callback.
     */
    private void makeResult(IdListener listener, Class<?> classIdSupplier, Object iDSupplier) {
        // IdsListener is tested first because it also matches the three narrower types; moving it
        // lower would deliver only the OAID.
        if (listener instanceof IdsListener) {
            String oaid = getReturnValue(classIdSupplier, iDSupplier, "getOAID");
            String vaid = getReturnValue(classIdSupplier, iDSupplier, "getVAID");
            String aaid = getReturnValue(classIdSupplier, iDSupplier, "getAAID");
            ((IdsListener) listener).onOaid(oaid);
            ((IdsListener) listener).onVaid(vaid);
            ((IdsListener) listener).onAaid(aaid);
        } else if (listener instanceof OaidListener) {
            String oaid = getReturnValue(classIdSupplier, iDSupplier, "getOAID");
            ((OaidListener) listener).onOaid(oaid);
        } else if (listener instanceof VaidListener) {
            String vaid = getReturnValue(classIdSupplier, iDSupplier, "getVAID");
            ((VaidListener) listener).onVaid(vaid);
        } else if (listener instanceof AaidListener) {
            String aaid = getReturnValue(classIdSupplier, iDSupplier, "getAAID");
            ((AaidListener) listener).onAaid(aaid);
        }
    }

    /**
     * Looks the getter up on the supplier interface and calls it on the library object; any
     * reflective failure is printed and gives null.
     */
    private String getReturnValue(Class<?> classIdSupplier, Object iDSupplier, String methodName) {
        String oaid = null;
        try {
            Method getOAID = classIdSupplier.getDeclaredMethod(methodName);
            Object oaidO = getOAID.invoke(iDSupplier);
            // A non-null result is turned into text with String.valueOf; a null result stays null,
            // which InitSdk's listener treats as empty.
            oaid = oaidO == null ? null : String.valueOf(oaidO);
        } catch (IllegalArgumentException illegal) {
            illegal.printStackTrace();
        } catch (InvocationTargetException target) {
            target.printStackTrace();
        } catch (NoSuchMethodException nosuchMethod) {
            nosuchMethod.printStackTrace();
        } catch (SecurityException security) {
            security.printStackTrace();
        } catch (IllegalAccessException illegalAccess) {
            illegalAccess.printStackTrace();
        }
        return oaid;
    }

    /**
     * The single place where activation is triggered, so every success, error and fallback path
     * ends in the same call.
     */
    private void callActivate(Context context) {
        ActivateFlagHelper.activateWhenReady(context);
    }

    /**
     * Base callback for failures; makeMdid* send it exception class names or messages.
     */
    public interface IdListener {
        void onError(String message);
    }

    public interface OaidListener extends IdListener {
        void onOaid(String oaid);
    }

    public interface VaidListener extends IdListener {
        void onVaid(String vaid);
    }

    public interface AaidListener extends IdListener {
        void onAaid(String aaid);
    }

    /**
     * Combines all three id callbacks so makeResult delivers OAID, VAID and AAID in that order.
     */
    public interface IdsListener extends OaidListener, VaidListener, AaidListener {
    }
}
