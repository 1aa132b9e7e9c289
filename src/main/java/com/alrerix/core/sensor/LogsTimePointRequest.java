/*
 * Builds a sensor time-point log request. The constructor fixes the point type and three
 * orientation angles. buildParams adds them, the account rid and, when the session holds a role,
 * that role's details. getPath names the message logging endpoint.
 */
package com.alrerix.core.sensor;

import android.content.Context;

import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;
import com.alrerix.sdk.entity.SWRoleEntity;

public class LogsTimePointRequest extends RequestBase {

    public final String point;   // 打点类型
    public final String sensorHeading;  // 朝向
    public final String sensorTilt;  // 倾斜
    public final String sensorRoll;  // 翻滚


    public LogsTimePointRequest(Context context, String point, String sensorHeading, String sensorTilt, String sensorRoll) {
        super(context);
        this.point = point;
        this.sensorHeading = sensorHeading;
        this.sensorTilt = sensorTilt;
        this.sensorRoll = sensorRoll;
    }

    @Override
    public RequestParams buildParams() {
        // Starts from the base parameters so the common fields stay, and the entries below are
        // added on top of them.
        RequestParams p = super.buildParams();
        p.put("rid", AccountHelper.getRid(context));
        p.put("point", point);
        p.put("sensorheading", sensorHeading);
        p.put("sensortilt", sensorTilt);
        p.put("sensorroll", sensorRoll);
        //打点逻辑移除空角色
        SWRoleEntity roleEntity = SessionManager.getInstance().getRoleEntity();
        // Role fields are sent only when the session has a role; otherwise the request goes out
        // with just the point, angles and rid.
        if(roleEntity != null){
            p.put("roleid",roleEntity.getRoleId());
            p.put("rolename",roleEntity.getRoleName());
            p.put("rolelevel",roleEntity.getRoleLevel());
            p.put("serverid",roleEntity.getServerId());
            p.put("servername",roleEntity.getServerName());
            p.put("viplevel", roleEntity.getVipLevel());
        }

        return p;
    }

    @Override
    public String getPath() {
        return getBaseUrl().concat("ct=message&ac=logsTimePoint");
    }

    @Override
    public String toString() {
        // The rid is read again here instead of taken from built parameters, so the printed value
        // is the one current at print time.
        return "LogsTimePointRequest{" +
                "point='" + point + '\'' +
                ", sensorHeading='" + sensorHeading + '\'' +
                ", sensorTilt='" + sensorTilt + '\'' +
                ", sensorRoll='" + sensorRoll + '\'' +
                ", rid='" + AccountHelper.getRid(context) + '\'' +
                '}';
    }
}
