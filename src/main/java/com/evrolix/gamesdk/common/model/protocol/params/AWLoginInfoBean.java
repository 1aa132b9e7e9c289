/*
 * Plain holder for one saved login, an account name paired with its password, with no checks or
 * encoding.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 本地登录记录：账号和密码
 */
public class AWLoginInfoBean {

    private String user;
    private String pass;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
