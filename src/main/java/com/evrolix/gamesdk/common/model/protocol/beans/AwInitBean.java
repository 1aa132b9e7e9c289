/*
 * Mutable holder for the fields of the init response; every field is a String with a plain getter
 * and setter and no checking or conversion. Flag-like values such as isonline, isantiaddiction and
 * floatshow stay as text, so callers compare strings rather than booleans. Any field the response
 * did not set reads as null. The time and sign pair sits beside the payload, as in the other
 * response beans of this package.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * @Description init具体返回前后端协商bean
 */

public class AwInitBean {

    /**
     * Kept as text rather than a number or enum, so whatever status value arrives passes through
     * unchanged; a caller comparing it must match the exact string.
     */
    private String initstatus;
    private String initstatusmsg;
    private String isonline;
    private String isantiaddiction;
    private String floaturl;
    /**
     * A string flag, not a boolean; null when absent, so a check like equals on a literal is
     * needed rather than a null-unsafe call on the field.
     */
    private String floatshow;
    private String follow_wx;
    private String follow_wx_url;
    private String kf_url;
    private String sdkindeximage;
    // 加密相关字段
    private String time;
    private String sign;
    /**
     * Stored exactly as received; no parsing is done here, so any structure inside the text is
     * left to the reader of the getter.
     */
    private String archival_info;
    /**
     * Held as a String, not a time type, so no format or range is enforced when it is set.
     */
    private String timepoint;
    private String rebateh5url;

    public String getArchival_info() {
        return archival_info;
    }

    public String getFloatshow() {
        return floatshow;
    }

    public String getFloaturl() {
        return floaturl;
    }

    public String getFollow_wx() {
        return follow_wx;
    }

    public String getFollow_wx_url() {
        return follow_wx_url;
    }

    public String getInitstatus() {
        return initstatus;
    }

    public String getInitstatusmsg() {
        return initstatusmsg;
    }

    public String getIsantiaddiction() {
        return isantiaddiction;
    }

    public String getIsonline() {
        return isonline;
    }

    public String getKf_url() {
        return kf_url;
    }

    public String getRebateh5url() {
        return rebateh5url;
    }

    public String getSdkindeximage() {
        return sdkindeximage;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setArchival_info(String archival_info) {
        this.archival_info = archival_info;
    }

    public void setFloatshow(String floatshow) {
        this.floatshow = floatshow;
    }

    public void setFloaturl(String floaturl) {
        this.floaturl = floaturl;
    }

    public void setFollow_wx(String follow_wx) {
        this.follow_wx = follow_wx;
    }

    public void setFollow_wx_url(String follow_wx_url) {
        this.follow_wx_url = follow_wx_url;
    }

    public void setInitstatus(String initstatus) {
        this.initstatus = initstatus;
    }

    public void setInitstatusmsg(String initstatusmsg) {
        this.initstatusmsg = initstatusmsg;
    }

    public void setIsantiaddiction(String isantiaddiction) {
        this.isantiaddiction = isantiaddiction;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public void setRebateh5url(String rebateh5url) {
        this.rebateh5url = rebateh5url;
    }

    public void setSdkindeximage(String sdkindeximage) {
        this.sdkindeximage = sdkindeximage;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }
}
