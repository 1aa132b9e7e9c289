/*
 * Verification reply that carries the sms_token returned by the server.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 验证码校验返回
 */
public class AWCodeBean {

    private String sms_token;

    public String getSms_token() {
        return sms_token;
    }
}
