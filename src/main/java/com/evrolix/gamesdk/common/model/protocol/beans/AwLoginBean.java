/*
 * Holds the login response as plain fields with getters and setters and no logic. All fields are
 * Strings except age, which is an int. Strings read as null when unset, while age reads as 0.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * @Description login具体返回前后端协商bean
 */

public class AwLoginBean {

    private String rid;
    private String username;
    private String phone;
    private String isnew;
    /**
     * Primitive int, so an unset age and a real age of 0 both read as 0; callers cannot tell the
     * two apart from this field alone.
     */
    private int age;
    private String game_model;
    /**
     * Passed through as text; the bean neither validates nor expires it.
     */
    private String token;
    private String vsign;
    // 加密相关字段
    private String time;
    private String sign;

    public int getAge() {
        return age;
    }

    public String getGame_model() {
        return game_model;
    }

    public String getIsnew() {
        return isnew;
    }

    public String getPhone() {
        return phone;
    }

    public String getRid() {
        return rid;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getVsign() {
        return vsign;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGame_model(String game_model) {
        this.game_model = game_model;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVsign(String vsign) {
        this.vsign = vsign;
    }
}
