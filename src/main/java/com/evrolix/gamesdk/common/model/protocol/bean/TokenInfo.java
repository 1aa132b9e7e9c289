/*
 * Gson target for the token_info object in the login reply, holding auto_token and uid.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 登录返回的 token_info
 */
public class TokenInfo {

    private String auto_token;
    private String uid;

    public String getAuto_token() {
        return auto_token;
    }

    public String getUid() {
        return uid;
    }
}
