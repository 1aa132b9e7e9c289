/*
 * Builds the request payload that the SDK sends to its server. The full constructor fills a shared
 * map with game and device fields. getParams merges in the fields of the wrapped data object,
 * hashes the password fields, adds an MD5 sign over the sorted values and returns the JSON
 * Base64-encoded under one key. getNoEncryptParams and getH5Params merge the same fields but
 * return the map or plain JSON without a sign. Every getter writes into the same map, so repeated
 * calls on one instance keep fields from earlier calls.
 */
package com.evrolix.gamesdk.common.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwDeviceUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.evrolix.gamesdk.utils.MessageDigestHelper;
import com.evrolix.gamesdk.utils.SecurityUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AwBaseParams<T> {

    private T data ;
    /**
     * Read when the object is constructed, so AwSdkConstant must already hold a context before any
     * instance is created.
     */
    private Context mContext = AwSdkConstant.context();
    private HashMap<String, String> params = new HashMap<String, String>();
    private String signStr = "YOUR_SIGN_SECRET";

    /**
     * 获取adid
     */
    private String getAdid() {
        // An override stored in the aw_xml preferences takes priority; otherwise the AW_ADID
        // meta-data integer is used.
        String changeAdid = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "aw_change_adid");
        if(!TextUtils.isEmpty(changeAdid)){
            return changeAdid;
        }
        return String.valueOf(AwUtils.getIntFromMateData(mContext, "AW_ADID"));
    }

    public AwBaseParams(T data) {
        String mac = AWSharedPreferencesUtils.getString(AwSdkConstant.context(),"aw_xml","aw_android_mac");

        this.data = data;
        params.put("gameid", String.valueOf(AwUtils.getIntFromMateData(mContext, "AW_GAME_ID")));
        params.put("adid", getAdid());
        params.put("platform", AwUtils.getStringFromMateData(mContext, "AW_PLATFORM"));
        params.put("body", "aiwa");
        params.put("appversion", String.valueOf(AwDeviceUtils.getVersionCode(mContext)));
        params.put("packagename", AwDeviceUtils.getPackageName(mContext));
        params.put("packagesize", "");
        params.put("deviceid", AWSharedPreferencesUtils.getString(mContext, "aw_xml", "aw_device_info"));
        params.put("imei", AwDeviceUtils.getImei(mContext));
        params.put("oaid", AWSharedPreferencesUtils.getString(mContext, "aw_xml", "aw_oaid"));
        params.put("mac", mac);
        params.put("androidid", AWSharedPreferencesUtils.getString(mContext, "aw_xml", "aw_android_id"));
        params.put("os", "android");
        params.put("osversion", AwDeviceUtils.getDeviceVersion());
        params.put("sdkversion", "2180");
        params.put("lang", AwDeviceUtils.getLang());
        params.put("brand", AwDeviceUtils.getDeviceBrand());
        params.put("model", AwDeviceUtils.getDeviceModel());
        params.put("firstinstalltime", AwDeviceUtils.appFirstInstallTime(mContext));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("operators", AwDeviceUtils.getOperator(mContext));
        params.put("isemulator",String.valueOf(AWSharedPreferencesUtils.getBool(mContext, "aw_xml", "aw_is_simulation")));
        params.put("applist", "");
    }

    /**
     * Stores only the data and leaves the map empty, so the getters send just the data fields,
     * plus the sign in getParams.
     */
    public AwBaseParams(T data,boolean isEncrypt){
        this.data = data;
    }

    public HashMap<String, String> getParams() {
        // Serializing data to JSON and reading it back flattens it into string pairs; a data field
        // with the same key as a base field replaces that field.
        if(data != null && data != ""){
            String json = AwGsonUtils.getInstance().toJson(data);
            HashMap<String, String> map = AwGsonUtils.createObj(json);

            for (Map.Entry<String, String> m : map.entrySet()) {
                if (m.getKey().equals("password") || m.getKey().equals("repassword")) {
                    // Sends MD5(value + SECRETTOKEN + value) in place of the plain password.
                    String value = SecurityUtils.getMD5Str(m.getValue() + SecurityUtils.SECRETTOKEN + m.getValue());
                    params.put(m.getKey(), value);
                }else {
                    params.put(m.getKey(), m.getValue());
                }
            }
        }
        // Signing after the merge means the data fields are covered too; on a first call the map
        // has no sign key yet when signParams reads it.
        params.put("sign", signParams());
        String jrequest = new Gson().toJson(params);
        String base64Str = "";
        try {
            // NO_WRAP keeps the Base64 output on a single line; if encoding throws, the returned
            // data value stays an empty string.
            base64Str = new String(Base64.encode(jrequest.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 日志中不输出密码字段
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        logParams.remove("repassword");
        LogUtil.e("request:" + new Gson().toJson(logParams));

        // Only the encoded blob is returned, under the key data.
        HashMap<String, String> param = new HashMap<>();
        param.put("data", base64Str);
        return param;
    }

    public HashMap<String, String> getNoEncryptParams() {
        if(data != null && data != ""){
            String json = AwGsonUtils.getInstance().toJson(data);
            HashMap<String, String> map = AwGsonUtils.createObj(json);
            for (Map.Entry<String, String> m : map.entrySet()) {
                params.put(m.getKey(), m.getValue());
            }
        }
        return params;
    }

    public String getH5Params() {
        if(data != null && data != ""){
            String json = AwGsonUtils.getInstance().toJson(data);
            HashMap<String, String> map = AwGsonUtils.createObj(json);

            for (Map.Entry<String, String> m : map.entrySet()) {
                if (m.getKey().equals("password") || m.getKey().equals("repassword")) {
                    String value = SecurityUtils.getMD5Str(m.getValue() + SecurityUtils.SECRETTOKEN + m.getValue());
                    params.put(m.getKey(), value);
                }else {
                    params.put(m.getKey(), m.getValue());
                }
            }
        }
        // Password fields are hashed here just as in getParams, but no sign is added and nothing
        // is Base64-encoded.
        return new Gson().toJson(params);
    }

    private String signParams() {
        String rawRequestValues = "";
        ArrayList<String> keyList = new ArrayList<String>(params.keySet());

        // Values are joined in ascending key order with no separators, then the secret is appended
        // and an MD5 is taken; for example, {a=1, b=2} gives MD5("12" + secret).
        Collections.sort(keyList);

        for (String key : keyList) {
            rawRequestValues += params.get(key);
        }

        String signResult = rawRequestValues + signStr;
        return MessageDigestHelper.MD5_DIGEST_HEX(signResult);
    }
}
