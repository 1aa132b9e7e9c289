/*
 * Static helpers that each read one device, locale or package value. Most of them turn a failure
 * or a null into "" or 0 instead of throwing.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息，取不到时返回 ""
 */
public class AwDeviceUtils {

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException, and the catch
            // turns that into "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUUID(Context context) {
        // A new random value on every call, so two calls give different strings.
        return UUID.randomUUID().toString();
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from Settings becomes "".
        return id == null ? "" : id;
    }

    public static int getVersionCode(Context context) {
        try {
            // A package lookup failure gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceVersion() {
        // String.valueOf turns a null field into the text "null", not "".
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceBrand() {
        return String.valueOf(Build.BRAND);
    }

    public static String getDeviceModel() {
        return String.valueOf(Build.MODEL);
    }

    /**
     * 首次安装时间，秒
     */
    public static String appFirstInstallTime(Context context) {
        try {
            // Milliseconds are divided down to whole seconds by integer division; for example,
            // 12,345 ms gives "12".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Gives the SIM's MCC+MNC digits, or empty when no SIM is ready.
            String operator = tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
