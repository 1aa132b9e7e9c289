/*
 * Holds the server addresses that SDK requests post to. Most fixed endpoints append a ct and an ac
 * query pair to one base address ending in "?", so changing the base moves all of them together;
 * the ad-report, CP-init and other report endpoints are separate full addresses.
 * AW_PAY_PLATFORM_SHOW and AW_PAY_PLATFORM hold the same address. The non-final CP_ and GF_ fields
 * start empty and are plain static strings, so a request made with one of them uses whatever value
 * was assigned last.
 */
package com.evrolix.gamesdk.common.model.net;

public class BaseApi {

    /**
     * Private, so it is combined only inside this class. For example, AW_PAY_ORDER becomes this
     * base followed by "ct=pay&ac=order", and that pair is the whole query string.
     */
    private static final String BASE_API = "https://api.gameportal.example/common/?";
    //创建订单
    public static final String AW_PAY_ORDER = BASE_API + "ct=pay&ac=order";
    //支付状态
    public static final String AW_PAY_STATUS = BASE_API + "ct=pay&ac=statusNew";
    //检查更新
    public static final String AW_CHECK_UPDATE = BASE_API + "ct=info&ac=forceUpdate";
    //初始化
    public static final String AW_INIT = BASE_API + "ct=system&ac=init";
    //app激活
    public static final String AW_APP_ACTIVATE = BASE_API + "ct=system&ac=activate";
    //登录激活
    public static final String AW_LOGIN_ACTIVATE = BASE_API + "ct=system&ac=activateLogin";
    //崩溃日志上报
    public static final String AW_CRASH_REPORT = BASE_API + "ct=system&ac=crash";
    //渠道参数
    public static final String AW_CHANNEL_REPORT = BASE_API + "ct=system&ac=adReport";
    //聚合激活接口
    public static final String AW_FUSION_INIT = BASE_API + "ct=system&ac=fusionInit";
    //聚合上报接口
    public static final String AW_FUSION_SDK = BASE_API + "ct=response&ac=fusionSdk";
    //聚合登录接口
    public static final String AW_FUSION_LOGIN = BASE_API + "ct=user&ac=fusionLogin";
    //聚合支付接口
    public static final String AW_FUSION_ORDER = BASE_API + "ct=pay&ac=fusionOrder";
    //支付渠道展示
    public static final String AW_PAY_PLATFORM_SHOW = BASE_API + "ct=pay&ac=coinPlatformPay";
    //支付渠道金额
    public static final String AW_PAY_PLATFORM_COST = BASE_API + "ct=pay&ac=coinPlatformCost";
    //支付渠道支付
    public static final String AW_PAY_PLATFORM = BASE_API + "ct=pay&ac=coinPlatformPay";
    //免费登录
    public static final String AW_PHONE_LOGIN = BASE_API + "ct=user&ac=freeLogin";
    //通用登录
    public static final String AW_ROLE_LOGIN = BASE_API + "ct=role&ac=login";
    //注册上报
    public static final String AW_REGISTER_REPORT = BASE_API + "ct=user&ac=registerReport";
    //通用创建角色
    public static final String AW_ROLE_CREATE = BASE_API + "ct=role&ac=create";
    //通用升级
    public static final String AW_ROLE_LEVEL = BASE_API + "ct=role&ac=level";
    //账号登录
    public static final String AW_ACCOUNT_LOGIN = BASE_API + "ct=user&ac=login";
    //自动登录
    public static final String AW_AUTO_LOGIN = BASE_API + "ct=user&ac=tokenLogin";
    //一件登录
    public static final String AW_FLASH_LOGIN = BASE_API + "ct=user&ac=flashLogin";
    //绑定手机号
    public static final String AW_BIND_PHONE = BASE_API + "ct=user&ac=bind";
    //修改密码
    public static final String AW_MODIFY_PASS_PHONE = BASE_API + "ct=user&ac=editPassword";
    //实名制
    public static final String AW_REAL_NAME = BASE_API + "ct=user&ac=realName";
    //实名制状态
    public static final String AW_REAL_NAME_STATE = BASE_API + "ct=user&ac=realNameState";
    //默认注册
    public static final String AW_DEFAULT_REGISTER = BASE_API + "ct=user&ac=register";
    //默认登录
    public static final String AW_QUICK_REGISTER = BASE_API + "ct=user&ac=openLogin";
    //商品列表
    public static final String AW_QUERY_PRODUCT = BASE_API + "ct=pay&ac=product";
    //发送验证码
    public static final String AW_SMS_SEND = BASE_API + "ct=sms&ac=send";
    //获取渠道参数
    public static final String  AW_CONFIG_INFO = BASE_API + "ct=info&ac=externalArgs";
    //最新优惠券列表
    public static final String AW_GET_CASH_COUPON_LIST = BASE_API + "ct=pay&ac=couponList";
     //广告上报
    public static final String AD_UPLOAD_LOG = "https://ad.report.example/gamelog2";
    //cp初始化接口
    public static final String CP_INIT = "https://cp.report.example/init2";
    //广告sdk标头
    public static final String GF_INIT = "https://ad.report.example/init2";
    //抖音回调接口
    public static final String DY_BIND_POST = "https://api.gameportal.example/common/?ct=user&ac=fusionSdkCallback";

    //接口内容回调、上报
    public static String CP_CHECK_LOGIN = "";
    /**
     * Mutable endpoint slots, all empty until something assigns them at run time. AWGfApi passes
     * them to sendPost unchanged, so a new value takes effect on the next call.
     */
    public static String CP_CREATE_ORDER = "";
    public static String CP_USER_INFO_UP= "";
    public static String CP_LOGIN= "";
    public static String CP_BUY_ORDER= "";
    public static String GF_LOGIN= "";
    public static String GF_SEND_CODE= "";
    public static String GF_TO_PAY= "";
    public static String GF_CHECK_ORDER= "";
    public static String GF_REAL_IDCARD= "";
    public static String GF_CREATE_ORDER= "";
    public static String GF_USER_INFO_UP= "";
    /**
     * AWGfApi.logout posts to this address.
     */
    public static String GF_LOGOUT= "";
    public static String GF_QUICK_REG= "";
    public static String GF_REG_GET_ACCOUNT= "";
    public static String GF_REPASSWORD= "";
    public static String GF_BIND_PHONE= "";
    public static String GF_CODE_VERIFY= "";
    public static String GF_PHONE_REPASSWORD= "";
    public static String GF_PHONE_MODIFY_PWD= "";
    /**
     * AWGfApi.heartbeatUp posts to this address.
     */
    public static String GF_HEARTBEAT_UP= "";
}
