/*
 * Gson model of one report entry as decoded by PayStatusResponse.parseReport; delay is 0 and money
 * null when their keys are missing.
 */
package com.alrerix.package_.paystatus;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class ReportDelay extends BaseResponse {
    @SerializedName("money")
    public String money;
    @SerializedName("delay")
    public int delay;

    public int getDelay() {return delay;}

    public String getMoney() {return money;}

    @Override
    public String toString() {
        // delay is quoted like a string, so delay 30 with money null prints
        // ReportDelay{money='null', delay='30'}.
        return "ReportDelay{" +
                "money='" + money + '\'' +
                ", delay='" + delay + '\'' +
                '}';
    }
}
