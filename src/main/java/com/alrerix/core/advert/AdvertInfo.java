/*
 * Holds an advertising response parsed by Gson: the JSON fields code, part and config map onto
 * public strings, each read through a plain getter.
 */
package com.alrerix.core.advert;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class AdvertInfo extends BaseResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("part")
    public String part;

    @SerializedName("config")
    public String config;

    public String getConfig() {
        return config;
    }



    public String getCode() {
        return code;
    }

    public String getPart() {
        return part;
    }
}
