/*
 * Gson model of one report entry, pairing a money string with an integer delay that stays 0 when
 * its key is missing.
 */
package com.alrerix.package_.payproduct;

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
        // Both values are quoted even though delay is numeric, e.g. money "6" and delay 30 print
        // as ReportDelay{money='6', delay='30'}.
        return "ReportDelay{" +
                "money='" + money + '\'' +
                ", delay='" + delay + '\'' +
                '}';
    }
}
