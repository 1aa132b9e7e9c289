/*
 * Receives the login page's JSON payload through Gson: each SerializedName maps one of the page's
 * keys onto a field, and SdkNetActivity's login command fills an instance and hands it to the
 * stored user callback.
 */
package com.alrerix.clogic.out;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, as the login page delivers it (Gson target).
 */
public class SWUser {

    @SerializedName("rid")
    public String userId;

    @SerializedName("username")
    public String userName;

    @SerializedName("vsign")
    public String sign;

    @SerializedName("time")
    public String time;

    /**
     * Defaults to "", so a payload without "isnew" leaves an empty string, not null.
     */
    @SerializedName("isnew")
    public String isNew = "";

    /**
     * Primitive: a missing "age" key reads as 0.
     */
    @SerializedName("age")
    public int age;

    @SerializedName("clientstatus")
    public String clientstatus;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public String getIsNew() {
        return isNew;
    }

    public int getAge() {
        return age;
    }

    public String getClientstatus() {
        return clientstatus;
    }
}
