/*
 * Holds process-wide static state for the SDK, such as the current Activity, user identifiers,
 * flags and the server token info, together with the preference file and key names that other
 * classes pass to AWSharedPreferencesUtils. The fields are plain mutable statics with no locking,
 * so every reader sees whatever value was assigned last.
 */
package com.evrolix.gamesdk.constant;

import android.app.Activity;

import com.evrolix.gamesdk.common.model.protocol.bean.TokenInfo;

public class AwSdkConstant {

    public static String H5URL;

    public static int needFcm = 0;

    public static final String AW_IS_SIMULATION = "aw_is_simulation";

    public static String AUTO_TOKEN;

    public static Activity context;

    public static String UID;

    public static int SDK_VER;

    /**
     * 缓存，string类型
     */
    public final static String AW_AD_FIRST_ACTIVE = "aw_ad_first_active";


    public final static int PAY_WEB_SUCCESS_REQUEST = 1916;

    public static boolean isPay;

    public static String REFERER = "";

    /**
     * 本地缓存文件
     */
    public final static String AW_XML = "aw_xml";
    public final static String AW_ANDROID_MAC_TIME = "aw_android_mac_time";
    public final static String AW_ANDROID_MAC = "aw_android_mac";
    public final static String AW_ANDROID_ID = "aw_android_id";
    public final static String AW_OAID = "aw_oaid";
    /**
     * AW_ACCOUNT and AW_PASSWORD are the keys under which AWAccountManager keeps the last saved
     * account and password inside the AW_XML preferences file. Deleting that account from the
     * saved list resets both to empty strings.
     */
    public final static String AW_ACCOUNT = "account";
    public final static String AW_PASSWORD = "password";
    public final static String AW_DEVICE_INFO = "aw_device_info";

    /**
     * OAID缓存 是否换过
     */
    public final static String AW_CHANGE_ADID = "aw_change_adid";

    /**
     * 是否已经读过用户协议
     */
    public final static String AW_HAS_READ_USER_AGREEMENT = "aw_has_read_user_agreement";
    public final static String AW_ACCOUNT_READ_USER_AGREEMENT = "aw_account_read_user_agreement";
    public final static String AW_AUTO_TOKEN = "auto_token";

    public static boolean isPluginInit = false;
    public static int needBind = 0;
    public static boolean isAdPluginInit = false;
    public static boolean isFusionPluginInit = false;
    public static String cid = "1";
    public static String aid = "1";
    public static String tcid = "1";
    public static boolean AWIsBindPhone = false;

    public final static String AW_IS_ACCOUNT_LOGIN = "aw_is_account_login";
    public final static int REQUEST_PERMISSION_BELOW_29 = 1915;

    /**
     * 服务器返回信息
     */
    public static TokenInfo tokenInfo = new TokenInfo();

    /**
     * Returns the static Activity as it is, which is null until some code assigns context.
     * AWAccountManager's static file fields call getFilesDir on it while the class loads.
     */
    public static Activity context(){
        return context;
    }

}
