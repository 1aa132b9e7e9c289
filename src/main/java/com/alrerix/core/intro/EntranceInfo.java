/*
 * Gson maps the reply's loginurl, usercenterurl and paycenterurl keys onto three public String
 * fields, and the getters return them unchanged; a key absent from the reply leaves its field
 * null.
 */
package com.alrerix.core.intro;

import com.alrerix.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of ct=info&ac=intro: the login, user-centre and pay-centre page URLs.
 */
public class EntranceInfo extends BaseResponse {

    @SerializedName("loginurl")
    public String loginUrl;

    @SerializedName("usercenterurl")
    public String userCenterUrl;

    @SerializedName("paycenterurl")
    public String payCenterUrl;

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public String getPayCenterUrl() {
        return payCenterUrl;
    }
}
