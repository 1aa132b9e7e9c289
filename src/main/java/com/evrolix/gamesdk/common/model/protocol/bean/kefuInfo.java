/*
 * Holds customer-service contact details as five independent strings, and AWGfInitBean reaches
 * them through its kefu field. Any of the strings stays null when it is not provided, because
 * nothing here sets a default or checks a value.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class kefuInfo {
    private String gzh; // 公众号
    private String qq; // qq 客服
    private String tel; // 电话客服
    private String time; // 服务时间
    private String wechat; // 微信服务号

    public String getGzh() {
        return gzh;
    }

    public String getQq() {
        return qq;
    }

    public String getTel() {
        return tel;
    }

    public String getTime() {
        return time;
    }

    public String getWechat() {
        return wechat;
    }

    public void setGzh(String gzh) {
        this.gzh = gzh;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
