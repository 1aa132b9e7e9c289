/*
 * Reads and writes one private SharedPreferences file, sw_account, through small string and
 * boolean helpers that every public accessor goes through. Many getters are aliases: account id,
 * fallback id, user id and cache key prefix all return the stored rid, and account returns the
 * username. saveUser fills those two keys, so before any login they read as "". Writes use apply,
 * and flags never written read as false.
 */
package com.alrerix.package_.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrerix.clogic.out.SWUser;

/**
 * The channel SDK's preferences: the last login (rid, account name), the OAID, consent and
 * permission switches, and string values other classes store by key. A null key reads "" and
 * writes nothing.
 */
public class AccountHelper {

    public static final String PREFS = "sw_account";

    public static final String KEY_RID = "sw_rid";
    public static final String KEY_USERNAME = "sw_username";
    public static final String KEY_OAID = "sw_oaid";
    public static final String KEY_PRIVACY = "sw_privacy_agreed";
    public static final String KEY_IMEI_DISABLE = "sw_imei_disable";
    public static final String KEY_STORAGE_DISABLE = "sw_storage_disable";
    public static final String KEY_SHOW_FETCH_ANDROID_ID = "sw_show_fetch_android_id_and_mac";

    /**
     * Fetched by name on each call rather than kept in a field; MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        if (key == null) {
            return "";
        }
        return prefs(context).getString(key, "");
    }

    public static void putStringValue(Context context, String key, String value) {
        if (key == null) {
            return;
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read straight after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getStringValue(context, key);
    }

    public static void putString(Context context, String key, String value) {
        putStringValue(context, key, value);
    }

    public static String getAccountValue(Context context, String key) {
        return getStringValue(context, key);
    }

    static boolean getFlag(Context context, String key) {
        if (key == null) {
            return false;
        }
        return prefs(context).getBoolean(key, false);
    }

    static void putFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The rid of the last login, "" before any.
     */
    public static String getRid(Context context) {
        return getStringValue(context, KEY_RID);
    }

    public static String getAccountId(Context context) {
        return getRid(context);
    }

    public static String getFallbackId(Context context) {
        return getRid(context);
    }

    public static String getUserId(Context context) {
        return getRid(context);
    }

    public static String getUsername(Context context) {
        return getStringValue(context, KEY_USERNAME);
    }

    public static String getAccount(Context context) {
        return getUsername(context);
    }

    /**
     * Keeps the user's rid and account name for the requests and pages that read them later.
     */
    public static void saveUser(Context context, SWUser user) {
        // user must not be null. A null user id or name is stored as null, which SharedPreferences
        // treats as removing the key, so the matching getter then returns "".
        putStringValue(context, KEY_RID, user.getUserId());
        putStringValue(context, KEY_USERNAME, user.getUserName());
    }

    public static boolean getCacheFlag(Context context, String key) {
        return getFlag(context, key);
    }

    /**
     * Returns the rid, so the prefix is "" before any login and changes when saveUser stores a
     * different user.
     */
    public static String getCacheKeyPrefix(Context context) {
        return getRid(context);
    }

    public static boolean hasAgreedPrivacy(Context context) {
        return getFlag(context, KEY_PRIVACY);
    }

    public static void markPrivacyAgreed(Context context) {
        putFlag(context, KEY_PRIVACY, true);
    }

    public static boolean isImeiDisableSwitch(Context context) {
        return getFlag(context, KEY_IMEI_DISABLE);
    }

    public static void setImeiDisableSwitch(Context context, boolean disable) {
        putFlag(context, KEY_IMEI_DISABLE, disable);
    }

    public static boolean isStorageDisableSwitch(Context context) {
        return getFlag(context, KEY_STORAGE_DISABLE);
    }

    public static void setStorageDisableSwitch(Context context, boolean disable) {
        putFlag(context, KEY_STORAGE_DISABLE, disable);
    }

    public static boolean isNeedShowFetchAndroidIdAndMac(Context context) {
        return getFlag(context, KEY_SHOW_FETCH_ANDROID_ID);
    }

    public static void saveOaid(Context context, String oaid) {
        // A null oaid removes the stored key, so getOaid goes back to returning "".
        putStringValue(context, KEY_OAID, oaid);
    }

    public static String getOaid(Context context) {
        return getStringValue(context, KEY_OAID);
    }
}
