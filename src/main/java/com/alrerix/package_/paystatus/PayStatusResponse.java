/*
 * Gson model of the payment-status reply: status, pay time, price and pay type. It also holds a
 * report field, a JSON array kept as a string, which parseReport decodes on demand into this
 * package's ReportDelay entries.
 */
package com.alrerix.package_.paystatus;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.alrerix.core.model.BaseResponse;
import com.alrerix.core.net.ActionEventReporter;

import java.util.List;

public class PayStatusResponse extends BaseResponse {

    @SerializedName("report")
    public String report;


    @SerializedName("paytime")
    public String payTime;

    @SerializedName("price")
    public String price;

    @SerializedName("paytype")
    public String payType;

    @SerializedName("status")
    public int status;

    public String getPayTime() {
        return payTime;
    }

    public String getPrice() {
        return price;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Returns null for a null or empty report; otherwise parses it, e.g.
     * [{"money":"6","delay":30}] becomes one entry with money "6" and delay 30, and malformed JSON
     * makes Gson throw.
     */
    public List<ReportDelay> parseReport() {
        if(TextUtils.isEmpty(report)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the List<ReportDelay> type argument that erasure
        // would drop, so Gson builds ReportDelay objects instead of generic maps.
        return ActionEventReporter.gson.fromJson(report, new TypeToken<List<ReportDelay>>(){}.getType());
    }

    public int getStatus() {
        return status;
    }
}
