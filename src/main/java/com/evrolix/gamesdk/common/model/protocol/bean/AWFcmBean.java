/*
 * Holds a flat group of int values (adult, age, enter_game, fcm, state) and three strings (sign,
 * time, vsign). Each setter stores its value unchanged and each getter returns it, with no logic
 * linking the fields.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class AWFcmBean {
    /**
     * Every numeric field is an int rather than a boolean and reads as 0 until it is set, so a
     * missing value cannot be told apart from an explicit 0.
     */
    private int adult;
    private int age;
    private int enter_game;
    private int fcm;
    private String sign;
    private int state;
    private String time;
    private String vsign;
    public int getAdult() {
        return adult;
    }

    public int getAge() {
        return age;
    }

    public int getEnter_game() {
        return enter_game;
    }

    public int getFcm() {
        return fcm;
    }

    public String getSign() {
        return sign;
    }

    public int getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getVsign() {
        return vsign;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setEnter_game(int enter_game) {
        this.enter_game = enter_game;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVsign(String vsign) {
        this.vsign = vsign;
    }
}
