/*
 * Builds a generic time-point request. It carries a point name and a free-form ext string on top
 * of the base parameters and is sent to the message timePoint endpoint.
 */
package com.alrerix.core.timepoint;

import android.content.Context;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class TimePointRequest extends RequestBase {

    public final String point;
    public final String ext;


    public TimePointRequest(Context context, String point, String ext) {
        super(context);
        this.point = point;
        this.ext = ext;
    }

    @Override
    public RequestParams buildParams() {

        RequestParams p = super.buildParams();

        p.put("point", point);
        p.put("ext", ext);

        return p;
    }

    @Override
    public String getPath() {
        return getBaseUrl().concat("ct=message&ac=timePoint");
    }
}
