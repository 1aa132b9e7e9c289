/*
 * Reads the app's manifest meta-data and resolves the advertising channel id used by the account
 * code. Two readers back everything. getMetaData, used by the SW_ getters, strips the first
 * character of each stored string, while readMetaData returns any value as stored. getSwAdId
 * tries, in turn, an account override, a static cache, a channel read by reflection from whichever
 * ad SDK SW_ADSDK_NAME names, and finally the SW_ADID entry. The cache in currentAdidValue is
 * shared state, so the first non-empty result is reused by later calls.
 */
package com.alrerix.package_.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MetaDataUtil {

    /**
     * Cache for getSwAdId, where empty means not yet resolved. Once it holds a non-empty value,
     * getSwAdId returns it without consulting the ad SDKs or the manifest again. It can also end
     * up null when getMetaData returns null for SW_ADID.
     */
    public static String currentAdidValue = "";

    /**
     * Each SW_ getter here goes through getMetaData, so a manifest value stored as "xcycps" comes
     * back as "cycps".
     */
    public static String getPlatform(Context context) {
        return getMetaData(context, "SW_PLATFORM");
    }

    public static String getKsAppName(Context context) {
        return getMetaData(context, "SW_KS_APP_NAME");
    }

    public static String getTouTiaoAppId(Context context) {
        return getMetaData(context, "SW_TOU_TIAO_APP_ID");
    }


    public static String getUcAdAppId(Context context) {
        return getMetaData(context, "SW_UC_AD_APP_ID");
    }

    public static String getUcAdAppName(Context context) {
        return getMetaData(context, "SW_UC_AD_APP_NAME");
    }

    public static String getBaiduActionSetId(Context context) {
        return getMetaData(context, "SW_BAIDU_ACTION_SET_ID");
    }


    /**
     * The id is resolved in this order: a non-empty ChangeAdid account value, returned as is and
     * never cached; then a non-empty cached value; then the channel from the ad SDK named by
     * SW_ADSDK_NAME; and, if that leaves the cache empty, the SW_ADID meta-data. A missing SDK
     * class or method is caught and printed, so the method falls through to SW_ADID rather than
     * failing.
     */
    public static String getSwAdId(Context context) {

        String changeAdidValue = AccountHelper.getAccountValue(context, "ChangeAdid");
        if (!TextUtils.isEmpty(changeAdidValue)){
            Log.i("xqx-test", "changeAdid: changeAdid -> " + changeAdidValue);
            return changeAdidValue;
        }

        if (!TextUtils.isEmpty(currentAdidValue)){
            Log.i("xqx-test", "1 getSwAdId: currentAdidValue -> " + currentAdidValue);
            return currentAdidValue;
        }

        String adsdkName = MetaDataUtil.getAdsdkName(context);
        if (!TextUtils.isEmpty(adsdkName)) {
            if ("SWTouTiaoActionSDK".equals(adsdkName)) {
                try {
                    // The Toutiao channel is taken only when it is non-null and not
                    // "bytedance_hume". Otherwise the cache stays as it was and SW_ADID is used
                    // below.
                    Class<?> humeclass = Class.forName("com.bytedance.hume.readapk.HumeSDK");
                    Method humeHmd = humeclass.getDeclaredMethod("getChannel", Context.class);
                    Object object = humeHmd.invoke(null, context);
                    if (object != null && !"bytedance_hume".equals(object)) {
                        currentAdidValue = (String) object;
                        Log.i("xqx-test", "getSwAdId: getChannel -> " + currentAdidValue);
                        // For the cycps platform the channel is used as a meta-data key and read
                        // raw through readMetaData, so the manifest can map a channel name to a
                        // different id.
                        if ("cycps".equalsIgnoreCase(MetaDataUtil.getPlatform(context))) {

                            String cyChannel = MetaDataUtil.readMetaData(context, MetaDataUtil.currentAdidValue);
                            if (!TextUtils.isEmpty(cyChannel)) {
                                Log.i("cycps", "cyChannelJson -> " + cyChannel);
                                currentAdidValue = cyChannel;
                                Log.i("cycps", "currentAdidValue -> " + currentAdidValue);
                                return currentAdidValue;
                            } else {
                                Log.i("cycps", "配置文件没有匹配的值 ： -> " + currentAdidValue);
                                // Example: channel "a_b" with no entry under that key makes the
                                // cache the SW_ADID value, while channel "ab" is returned
                                // unchanged. If SW_ADID is empty here, the check after the SDK
                                // branches reads it once more and gets the same result.
                                if (currentAdidValue.contains("_")) {
                                    currentAdidValue = MetaDataUtil.getMetaData(context, "SW_ADID");
                                    Log.i("cycps", "头条的值带有_，返回包的adid ： -> " + currentAdidValue);
                                } else {
                                    Log.i("cycps", "头条的值没有带_，返回头条SDK拿到的channel ： -> " + currentAdidValue);
                                    if (!TextUtils.isEmpty(currentAdidValue)) {
                                        return currentAdidValue;
                                    }
                                }
                                Log.i("cycps", "配置文件没有匹配的值 ： -> " + currentAdidValue);
                            }
                        }
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // The GDT and Kuaishou branches cache only a non-null channel; an empty string still
            // leads to the SW_ADID fallback below.
            if ("SWGDTActionSDK".equals(adsdkName)) {
                try {
                    Class<?> tencentClass = Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");
                    Method tencentHmd = tencentClass.getDeclaredMethod("getChannel", Context.class);
                    Object object = tencentHmd.invoke(null, context);
                    if (object != null) {
                        currentAdidValue = (String) object;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ("SWKuaiShouActionSDK".equals(adsdkName)) {
                try {
                    Class<?> kwaiClass = Class.forName("com.kwai.monitor.payload.TurboHelper");
                    Method kwaiHmd = kwaiClass.getDeclaredMethod("getChannel", Context.class);
                    Object object = kwaiHmd.invoke(null, context);
                    if (object != null) {
                        currentAdidValue = (String) object;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This is reached with an empty cache when no SDK matched, the reflection call failed or
        // the channel was rejected. The returned value may then be "" or null, depending on what
        // getMetaData gives for SW_ADID.
        if (TextUtils.isEmpty(currentAdidValue)){
            currentAdidValue = getMetaData(context, "SW_ADID");
        }
        Log.i("xqx-test", "2 getSwAdId: currentAdidValue -> " + currentAdidValue);
        return currentAdidValue;
    }


    /**
     * SW_DEBUG is compared ignoring case, after getMetaData drops its first character; a missing
     * key gives false.
     */
    public static boolean isDebug(Context context) {
        String value = getMetaData(context, "SW_DEBUG");
        return !TextUtils.isEmpty(value) && "true".equalsIgnoreCase(value);
    }

    public static String getGdtAppSecretKey(Context context) {
        return getMetaData(context, "SW_GDT_APP_SECRET_KEY");
    }

    public static String getAdsdkName(Context context) {
        return getMetaData(context, "SW_ADSDK_NAME");
    }


    /**
     * Unlike getMetaData, this returns the value exactly as stored, of any type via toString, and
     * never null: a missing package, bundle or key each give "". An integer entry 5 comes back as
     * "5". The context must not be null.
     */
    public static String readMetaData(Context context, String metaName) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        if (applicationInfo == null || applicationInfo.metaData == null) {
            return "";
        } else {
            Object value = applicationInfo.metaData.get(metaName);
            return value == null ? "" : value.toString();
        }
    }


    public static String getGdtUserActionSetId(Context context) {
        return getMetaData(context, "SW_GDT_USER_ACTION_SET_ID");
    }

    /**
     * Uses the raw reader, so any non-empty SW_VIDEO_PATH entry counts, first character included.
     */
    public static boolean hasVideoPath(Context context) {
        return !TextUtils.isEmpty(readMetaData(context, "SW_VIDEO_PATH"));
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "SW_GAME_ID");
    }


    /**
     * Defaults to showing: a missing key, an empty value or a null from getMetaData all give true.
     * Otherwise only the exact lowercase "true", after the first character is dropped, does.
     */
    public static boolean isShowFloatView(Context context) {
        String showFloatView = getMetaData(context, "SW_SHOW_FLOAT_VIEW");
        return TextUtils.isEmpty(showFloatView) || showFloatView.equals("true");
    }

    public static String getKsAppId(Context context) {
        return getMetaData(context, "SW_KS_APP_ID");
    }

    /**
     * Returns null when the context, key, package manager, application info or meta-data bundle is
     * missing. Returns "" when the key is absent, when its value is not a String (Bundle.getString
     * then yields null) or when any exception is thrown.
     */
    public static String getMetaData(Context context, String key) {

            if (context == null || TextUtils.isEmpty(key)) {
                return null;
            } else {
                try {
                    PackageManager packageManager = context.getPackageManager();

                    if (packageManager == null) {
                        return null;
                    }

                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);

                    if (applicationInfo == null) {
                        return null;
                    }

                    Bundle metaData = applicationInfo.metaData;

                    if (metaData == null) {
                        return null;
                    }

                    String metaDataValue = metaData.getString(key);
                    if (metaDataValue == null){
                        return "";
                    }
                    // the first character of the stored value is dropped
                    metaDataValue = metaDataValue.substring(1);
                    // A one-character stored value yields "". An empty one makes substring throw,
                    // which the catch below turns into "".
                    return metaDataValue;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        
    }

    public static String getBaiduSecretKey(Context context) {
        return getMetaData(context, "SW_BAIDU_SECRET_KEY");
    }


    public interface OnGrantCallback {
        void onSuccess();

        void onFailure();
    }

    public interface OnResultCallback {
        void onSuccess();

        void onFailure();
    }
}
