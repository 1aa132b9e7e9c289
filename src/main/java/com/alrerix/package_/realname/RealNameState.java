/*
 * Gson model of the real-name status reply, holding state, adult and age as integers that stay 0
 * when the reply omits them.
 */
package com.alrerix.package_.realname;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class RealNameState extends BaseResponse{
    @SerializedName("state")
    public int state;
    @SerializedName("adult")
    public int adult;
    @SerializedName("age")
    public int age;
    public RealNameState() {
    }

    public int getState() {
        return state;
    }

    public int getAdult() {
        return adult;
    }

    public int getAge() {
        return age;
    }
}
