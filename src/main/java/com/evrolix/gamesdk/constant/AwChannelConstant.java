/*
 * Mutable static settings shared across the SDK. AwEventReporter overwrites the four service
 * fields from the GF_INIT reply only with non-null values, so the empty defaults stay otherwise.
 */
package com.evrolix.gamesdk.constant;

/**
 * 运行时由服务器下发的渠道配置
 */
public class AwChannelConstant {

    public static boolean isFcm;
    public static boolean isFirstLogin;
    public static boolean isBindPhone;
    /**
     * Set from the init reply on every successful GF_INIT, with no fallback.
     */
    public static boolean isAgreeProtocol;

    public static String phoneNumber = "";
    public static String show_phone = "";
    public static String AwtoWechatKf = "";
    public static String AwToWechatUrl = "";
    public static String AwToWechatText = "";
    /**
     * null 表示未下发，用户中心据此选择默认页面
     */
    public static String AwToFloatWindow;
    public static String archival = "";
    public static String shanyanSecret = "";
    public static String serviceTime = "";
    public static String telService = "";
    public static String QQService = "";
    public static String gzhService = "";
}
