/*
 * Holds the update response: change text, a force-update value, download address, checksum and
 * package size, plus the time and sign pair. Only isforceupdate is an int; it reads 0 when unset,
 * while the Strings read null.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * @Description 更新具体返回前后端协商bean
 */

public class AwUpdateBean {

    private String content;//更新内容
    /**
     * An int, not a boolean; 0 is also what an unset field reads as, so a missing value cannot be
     * told from an explicit 0.
     */
    private int isforceupdate;
    private String url;//下载地址
    private String md5;//md5
    /**
     * Kept as text, so comparing it with a real file length needs parsing first.
     */
    private String filesize;//包大小
    // 加密相关字段
    private String time;
    private String sign;

    public String getContent() {
        return content;
    }

    public String getFilesize() {
        return filesize;
    }

    public int getIsforceupdate() {
        return isforceupdate;
    }

    public String getMd5() {
        return md5;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setIsforceupdate(int isforceupdate) {
        this.isforceupdate = isforceupdate;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
