/*
 * Login result, filled from the server reply and handed to the game as is. It holds identity,
 * token, signature and time fields, plus nested token_info and user_info objects.
 * AwHttpRequestClient fills beans through Gson, which matches JSON keys to field names, so
 * renaming a field breaks parsing.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 回调给游戏的登录信息，也是账号登录接口的返回
 */
public class LoginBean {

    /**
     * The top-level fields have setters, so callers can also build or adjust the bean themselves.
     */
    private String uid;
    private String token;
    private String vsign;
    private String time;
    private String userName;
    private String game_model;
    private String clientstatus;
    /**
     * Nested object read from the token_info key, holding auto_token and uid.
     */
    private TokenInfo token_info;
    private UserInfo user_info;

    /**
     * Nested user_info object. It has no setters, so only JSON parsing fills it.
     */
    public static class UserInfo {
        private String fcm;
        private String phone;
        private String show_phone;
        private String pwd;

        public String getFcm() {
            return fcm;
        }

        public String getPhone() {
            return phone;
        }

        public String getShow_phone() {
            return show_phone;
        }

        public String getPwd() {
            return pwd;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVsign() {
        return vsign;
    }

    public void setVsign(String vsign) {
        this.vsign = vsign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGame_model() {
        return game_model;
    }

    public void setGame_model(String game_model) {
        this.game_model = game_model;
    }

    public String getClientstatus() {
        return clientstatus;
    }

    public void setClientstatus(String clientstatus) {
        this.clientstatus = clientstatus;
    }

    public TokenInfo getToken_info() {
        return token_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }
}
