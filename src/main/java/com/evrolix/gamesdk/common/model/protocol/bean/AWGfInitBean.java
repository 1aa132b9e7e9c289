/*
 * Holds the whole result of game initialization in one object: feature switches, text shown to the
 * user, keys, links, and three nested holders, namely an APIInfo list of operations, a kefuInfo
 * contact record and an UpdateInfo. The nested objects are held by reference and any of them can
 * be null, so a caller must check api, kefu and update_info before reading through them. Nothing
 * here derives or validates a value; every field is stored and returned unchanged by its setter
 * and getter.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * @Description: 游戏初始化返回的内容
 */
public class AWGfInitBean {

    /**
     * The setter does not restrict this field to the text values listed in its comment; any string
     * is stored.
     */
    private String alipay_type; // 是否支持微 or 阿里支付    ”wx”，wx. alipay,alipay
    private APIInfo api; // 接口列表
    private String archival_info; // 降档说明文字
    private String ip; // 客户端ip
    private boolean is_agree_protocol; // 是否同意用户协议
    /**
     * These on/off settings are int rather than boolean, so each reads as 0 when never set; the
     * same holds for need_bind, need_fcm and redpacket below.
     */
    private int is_ptb; // 是否开启免费领游戏币功能
    private int is_sign; // 是否开启签到功能
    private kefuInfo kefu; // 客服联系信息
    private int need_bind; // 是否需要强制实名认证
    private int need_fcm; // 是否需要防沉迷系统
    private String pwd; // 密钥
    private int redpacket; // 是否开启红包
    private String sdk_tips; // 注销,切换账号文字提示
    private String shanyan_secret; // 闪验秘钥
    /**
     * An unset status is 0, which the field comment equates with failure, so an object that was
     * never filled in reads as a failed initialization.
     */
    private int status; // 成功 or 失败 1.成功 0.失败
    private UpdateInfo update_info; // 是否需要更新
    private String user_center_url; // 用户中心的url
    private String ver; // 用户协议的版本
    private String xzs; // 小助手url(sdk内部)

    public String getAlipay_type() {
        return alipay_type;
    }

    public APIInfo getApi() {
        return api;
    }

    public String getArchival_info() {
        return archival_info;
    }

    public String getIp() {
        return ip;
    }

    public int getIs_ptb() {
        return is_ptb;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public kefuInfo getKefu() {
        return kefu;
    }

    public int getNeed_bind() {
        return need_bind;
    }

    public int getNeed_fcm() {
        return need_fcm;
    }

    public String getPwd() {
        return pwd;
    }

    public int getRedpacket() {
        return redpacket;
    }

    public String getSdk_tips() {
        return sdk_tips;
    }

    public String getShanyan_secret() {
        return shanyan_secret;
    }

    public int getStatus() {
        return status;
    }

    public UpdateInfo getUpdate_info() {
        return update_info;
    }

    public String getUser_center_url() {
        return user_center_url;
    }

    public String getVer() {
        return ver;
    }

    public String getXzs() {
        return xzs;
    }

    /**
     * The boolean getter uses the is prefix, which gives the doubled name isIs_agree_protocol, and
     * it returns false when the value was never set.
     */
    public boolean isIs_agree_protocol() {
        return is_agree_protocol;
    }

    public void setAlipay_type(String alipay_type) {
        this.alipay_type = alipay_type;
    }

    public void setApi(APIInfo api) {
        this.api = api;
    }

    public void setArchival_info(String archival_info) {
        this.archival_info = archival_info;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIs_agree_protocol(boolean is_agree_protocol) {
        this.is_agree_protocol = is_agree_protocol;
    }

    public void setIs_ptb(int is_ptb) {
        this.is_ptb = is_ptb;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public void setKefu(kefuInfo kefu) {
        this.kefu = kefu;
    }

    public void setNeed_bind(int need_bind) {
        this.need_bind = need_bind;
    }

    public void setNeed_fcm(int need_fcm) {
        this.need_fcm = need_fcm;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRedpacket(int redpacket) {
        this.redpacket = redpacket;
    }

    public void setSdk_tips(String sdk_tips) {
        this.sdk_tips = sdk_tips;
    }

    public void setShanyan_secret(String shanyan_secret) {
        this.shanyan_secret = shanyan_secret;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_info(UpdateInfo update_info) {
        this.update_info = update_info;
    }

    public void setUser_center_url(String user_center_url) {
        this.user_center_url = user_center_url;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setXzs(String xzs) {
        this.xzs = xzs;
    }
}
