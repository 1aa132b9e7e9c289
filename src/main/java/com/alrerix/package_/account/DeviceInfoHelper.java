/*
 * Gathers device and app identifiers for the SDK. MAC, IMEI and Android ID are read once and
 * cached in static fields, while the other getters query the system on each call. The persistent
 * device id is kept encoded in three places: an app file, an sd card file and SharedPreferences.
 * getDeviceId reads them in that order and copies a found value back into the others; when none
 * holds an id, it generates one and stores it through saveDeviceId. Most getters return an empty
 * string instead of throwing when the context is null or a lookup fails.
 */
package com.alrerix.package_.account;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备信息帮助类
 */

public class DeviceInfoHelper {

    /**
     * Process-wide caches. An empty value means not yet read, so a lookup that yields an empty
     * result is tried again on the next call.
     */
    public static String sImei = "";
    public static String sAndroidId = "";
    public static String sMac = "";

    /**
     * 获取唯一标识。
     * （1）android终端的：Mac地址（直接取系统值即可）.
     *
     * @return String
     */
    public static String getMacAddress(Context context) {
        String platform = MetaDataUtil.getPlatform(context);
        // For this platform value the method returns an empty string and neither reads nor fills
        // the sMac cache.
        if ("xiaomi".equals(platform)) {
            return "";
        } else {
            if (!TextUtils.isEmpty(sMac)) {
                SdkLogger.debug("缓存的 currentMacValue = " + sMac);
                return sMac;
            }

            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    // Only the interface named wlan0 is used; all others are skipped, as is one
                    // with no hardware address.
                    if (!networkInterface.getName().equals("wlan0")) {
                        continue;
                    }
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null || hardwareAddress.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        // Each byte becomes two upper-case hex digits plus a colon. For example,
                        // bytes 0x0A, 0x1B give 0A:1B:, and removing the trailing colon leaves
                        // 0A:1B.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    sMac = buf.toString();
                    return sMac;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no wlan0 address was found or enumeration threw. The fixed fallback is
            // cached, so later calls return it without enumerating again.
            sMac = "02:00:00:00:00:00";
            return sMac;
        }
    }

    /*
     保存设备id
     */
    public static void saveDeviceId(Context context, String deviceId) {
        // A null context, or an empty deviceId below, leads to nothing being stored.
        if (context == null) {
            return;
        }

        SdkLogger.debug("DeviceInfoHelper saveOrUpdateDeviceId() is called");

        // 存储设备唯一标识
        if (!TextUtils.isEmpty(deviceId)) {
            final DeviceIdCodec codec = new DeviceIdCodec();
            // All three copies get the same encoded text, which getDeviceId later decodes with a
            // new DeviceIdCodec.
            String encryptDeviceId = codec.encode(deviceId);
            if (AppFileStorage.write(
                    context, DevicePaths.getDeviceIdFileName(), encryptDeviceId)) {
                SdkLogger.debug("save device id to app file successfully");
            } else {
                SdkLogger.debug("save device id to app file failed");
            }

            // A failed write to one place does not stop the others; each outcome is only logged.
            if (SdCardFileStorage.write(
                    context, DevicePaths.getDeviceIdPath(context), encryptDeviceId)) {
                SdkLogger.debug("save device id to sd card file successfully");
            } else {
                SdkLogger.debug("save device id to sd card file failed");
            }

            // The SharedPreferences key is the same hashed name that is used for the app file.
            AccountHelper.putString(
                    context, DevicePaths.getDeviceIdFileName(), encryptDeviceId);
            SdkLogger.debug("save device id to SharedPreferenceHelper successfully");
        }
    }

    /**
     * 获取运营商类型
     */
    public static String getSimOperatorType(Context context) {
        try {
            if (context == null) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            // The default 4 remains for any operator code not listed, so an unknown code gives
            // "4", and so does a null operator; "46001" gives "2". A null context or any exception
            // gives an empty string instead.
            int result = 4;
            if (operator == null) {
                return "" + result;
            } else if (operator.equals("46000") || operator.equals("46002")) {
                //中国移动
                result = 1;
            } else if (operator.equals("46001")) {
                //中国联通
                result = 2;
            } else if (operator.equals("46003")) {
                //中国电信
                result = 3;
            }
            return "" + result;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取版本号
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays -1 when the package lookup fails, so the method then returns "-1".
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }


    /**
     * 获取 android id。
     *
     * @return String
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }

        // Without app info in the session, the result is empty and nothing is cached.
        if (SessionManager.getInstance().getAppInfo() == null) {
            return "";
        }

        // 百度渠道不获取 android id
        if ("SWBaiDuActionSDK".equals(MetaDataUtil.getAdsdkName(context))
                || "true".equals(MetaDataUtil.readMetaData(context, "SWBaiDuActionApi"))) {
            return "";
        }

        // The cache is checked only after the opt-out checks above, so a cached value is never
        // returned while either of them applies.
        if (!TextUtils.isEmpty(sAndroidId)) {
            SdkLogger.debug("缓存的 currentAndroidIdValue = " + sAndroidId);
            return sAndroidId;
        }

        // A null setting is stored as empty, so the next call reads the setting again.
        String ret = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (ret == null) {
            ret = "";
        }
        sAndroidId = ret;
        return sAndroidId;
    }

    /**
     * 设备识别码，加密后存储在应用文件、sd卡和 SharedPreferences 中
     *
     * @return String
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }

        if (SessionManager.getInstance().getAppInfo() == null) {
            return "";
        }

        SdkLogger.debug("DeviceInfoHelper getDeviceId() is called");
        // The app file is tried first; an empty read falls through to the sd card file and then to
        // SharedPreferences.
        String deviceId = AppFileStorage.read(context, DevicePaths.getDeviceIdFileName());
        if (TextUtils.isEmpty(deviceId)) {
            SdkLogger.warn("not get the deviceId from the app file");
            deviceId = SdCardFileStorage.read(context, DevicePaths.getDeviceIdPath(context));
            if (TextUtils.isEmpty(deviceId)) {
                SdkLogger.warn("not get the deviceId from the sd card file, so generate it");
            } else {
                SdkLogger.debug("get the deviceId from the sd card file");
                // A value found on the sd card is copied to the app file and SharedPreferences, so
                // later calls find it in the first place checked.
                AppFileStorage.write(context, DevicePaths.getDeviceIdFileName(), deviceId);
                AccountHelper.putString(context, DevicePaths.getDeviceIdFileName(), deviceId);
            }

            // On this branch the result is read from SharedPreferences, which a copy found on the
            // sd card has just been written to.
            deviceId = AccountHelper.getString(context, DevicePaths.getDeviceIdFileName());
            if (TextUtils.isEmpty(deviceId)) {
                SdkLogger.warn("not get the deviceId from the SharedPreferenceHelper, so generate it");
            } else {
                SdkLogger.debug("get the deviceId from the SharedPreferenceHelper");
                AccountHelper.putString(context, DevicePaths.getDeviceIdFileName(), deviceId);
            }
        } else {
            SdkLogger.debug("get the deviceId from the app file");
            // When the app file holds the id, both other copies are refreshed with that same
            // encoded text.
            SdCardFileStorage.write(context, DevicePaths.getDeviceIdPath(context), deviceId);
            AccountHelper.putString(context, DevicePaths.getDeviceIdFileName(), deviceId);
        }

        // Stored values are encoded, so only a value read from storage is decoded. A newly
        // generated id is saved in encoded form and returned as generated.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdGenerator.generate();
            saveDeviceId(context, deviceId);
        } else {
            deviceId = new DeviceIdCodec().decode(deviceId);
        }

        return deviceId;
    }

    /**
     * 获取imei
     */
    public static String getImei(Context context) {
        // A cached value is returned even before the null-context check; an empty cache leads to a
        // new query.
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }

        if (context == null) {
            return "";
        }

        // Only an Activity context with READ_PHONE_STATE granted is queried; any other context
        // yields an empty string, and nothing is cached.
        if (context instanceof Activity) {
            try {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                boolean perm = PermissionUtil.hasPermission((Activity) context, "android.permission.READ_PHONE_STATE");
                if (perm) {
                    boolean aboveAndroidTen = PermissionUtil.isAboveAndroidTen((Activity) context);
                    if (!aboveAndroidTen) {
                        telManager.getDeviceId();

                    } else {
                        // On Android 10 and above, as decided by PermissionUtil, the method
                        // returns empty without querying the IMEI.
                        sImei = "";
                        return sImei;
                    }
                    String imei;
                    try {
                        // Android O and later ask slot 0 and then slot 1. Earlier versions use
                        // getDeviceId and then reflection with index 1. An exception on either
                        // path falls back to a plain getDeviceId call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imei = telManager.getImei(0);
                            if (TextUtils.isEmpty(imei)) {
                                imei = telManager.getImei(1);
                            }
                        } else {
                            imei = telManager.getDeviceId();
                            if (TextUtils.isEmpty(imei)) {
                                imei = invokeTelephonyMethod(context, "getDeviceId", 1);
                            }
                        }
                    } catch (Exception e) {
                        imei = telManager.getDeviceId();
                    }
                    // Whatever was found is cached, including null or empty; the emptiness check
                    // at the top treats those as not yet cached.
                    sImei = imei;
                    return sImei;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        String result = "";
        try {
            result = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String invokeTelephonyMethod(Context context, String methodName, int index) {
        if (context == null) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Looks up methodName with a single int parameter on the runtime TelephonyManager
            // class. A method that returns null gives null, while a missing method or any other
            // failure gives an empty string.
            Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method getImeiMethod = telephonyClass.getMethod(methodName, int.class);
            Object ret = getImeiMethod.invoke(telephonyManager, index);
            return ret != null ? ret.toString() : null;
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 获取语言
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取应用安装时间
     */
    public static String getInstallTime(Context context) {
        if (context == null) {
            return "";
        }

        Context appContext = context.getApplicationContext();
        try {
            // Integer division drops the remainder, so 12345678 ms gives "12345". A failed lookup
            // returns "0", while a null context returns an empty string.
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            // 将毫秒转换为秒
            return String.valueOf(packageInfo.firstInstallTime / 1000);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }


    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        String ret = "";
        try {
            // Joins brand and model with two dashes, so brand A and model B give A--B; if reading
            // them throws, the result is empty.
            ret = Build.BRAND + "--" + Build.MODEL;
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
