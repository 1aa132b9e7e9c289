/*
 * Tracks device activation by storing an encoded copy of the ad id and comparing it with the
 * current ad id. activate checks isActivated and sends an activation request only when the check
 * fails. Only a positive reply writes the flag, to an app file, an SD card file and preferences,
 * along with an encoded timestamp. getFlag mirrors the flag between the two file copies, but the
 * value it returns comes only from preferences, decoded. activateWhenReady defers activation
 * through SessionManager's click listener until an init result is stored.
 */
package com.alrerix.package_.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.activation.ActivateRequest;
import com.alrerix.core.net.ActionEventReporter;

public class ActivateFlagHelper {

    //save activate time
    public static void saveActivateTime(Context context) {
        SdkLogger.log("SwActivateFlagUtil saveActivateTime is called");
        // The timestamp is milliseconds since the epoch as decimal text, encoded with the same
        // codec as the flag before it is written.
        String flag = String.valueOf(System.currentTimeMillis());
        flag = new DeviceIdCodec().encode(flag);

        // save to the app file and sdcard file
        String appFileName = DevicePaths.getActivateTimeFileName(context);
        // Each write is attempted on its own and its result is only logged, so a failure of one or
        // both copies is never reported to the caller.
        if (AppFileStorage.write(context, appFileName, flag)) {
            SdkLogger.log("save activate time to app file successfully");
        } else {
            SdkLogger.log("save activate time to app file failed");
        }
        String sdcardPath = DevicePaths.getActivateTimePath(context);
        if (SdCardFileStorage.write(context, sdcardPath, flag)) {
            SdkLogger.log("save activate time to sd card file successfully");
        } else {
            SdkLogger.log("save activate time to sd card file failed");
        }
    }
    /**
     * Used as the deferred target of the listener set in activateWhenReady; it behaves exactly
     * like calling activate.
     */
    public static void activateDevice(Context context) {
        activate(context);
    }

    // 把激活标志写进app file,sdcard file,SharedPreference
    public static void saveFlag(Context context) {
        SdkLogger.log("SwActivateFlagUtil saveFlag() is called");
        // The flag value is the ad id itself, encoded, so a later decode in getFlag can be
        // compared directly with the current ad id.
        String flag = MetaDataUtil.getSwAdId(context);
        flag = new DeviceIdCodec().encode(flag);

        // save to the app file and sdcard file
        String appFileName = DevicePaths.getActivateFlagFileName(context);
        if (AppFileStorage.write(context, appFileName, flag)) {
            SdkLogger.log("save activate flag to app file successfully");
        } else {
            SdkLogger.log("save activate flag to app file failed");
        }
        String sdcardPath = DevicePaths.getActivateFlagPath(context);
        if (SdCardFileStorage.write(context, sdcardPath, flag)) {
            SdkLogger.log("save activate flag to sd card file successfully");
        } else {
            SdkLogger.log("save activate flag to sd card file failed");
        }
        // The preference key is the raw ad id and the value is its encoded form; getFlag reads
        // this entry under the same key, and it is the copy that decides isActivated. The log
        // after it is unconditional.
        AccountHelper.putStringValue(context,MetaDataUtil.getSwAdId(context), flag);
        SdkLogger.log("save activate flag to SharedPreference successfully");
    }
    // 判断当前设备是否激活
    public static boolean isActivated(Context context) {
        String savedFlag = getFlag(context);
        String currentFlag = MetaDataUtil.getSwAdId(context);
        // A missing or blank ad id never counts as activated, so on such a device every activate
        // call sends a new request.
        if (currentFlag == null || currentFlag.trim().equals("")) {
            return false;
        }
        // Example: with ad id "42", the stored value decodes back to "42" and this returns true.
        // If the ad id changes, the preference key changes too, the lookup finds nothing, and the
        // device counts as not activated.
        return currentFlag.equals(savedFlag);
    }
    // 激活设备
    public static void activateWhenReady(Context context) {
        // While no init result is stored, activation is parked as the session's single click
        // listener, and setAppInfo later fires it with a null view. A later call replaces a
        // listener that is still pending.
        if (SessionManager.getInstance().getAppInfo() == null) {
            SessionManager.getInstance().setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivateFlagHelper.activateDevice(context);
                }
            });
        } else {
            activate(context);
        }
    }
    // 获取激活标记（app file与sd卡互相同步，返回SharedPreference中解码后的值）
    public static String getFlag(Context context) {
        SdkLogger.log("SwActivateFlagUtil getFlag() is called");
        String savedFlag = null;
        // app file
        String appFileName = DevicePaths.getActivateFlagFileName(context);
        // The app file is the primary copy. On a hit it is copied to the SD card; on a miss, a
        // non-empty SD card copy is written back to the app file, so each copy restores the other.
        savedFlag = AppFileStorage.read(context, appFileName);
        if (TextUtils.isEmpty(savedFlag)) {
            SdkLogger.warn("not get the activate flag form the app file");
            // sdcard
            String sdcardPath = DevicePaths.getActivateFlagPath(context);
            savedFlag = SdCardFileStorage.read(context, sdcardPath);
            if (TextUtils.isEmpty(savedFlag)) {
                SdkLogger.warn("not get the activate flag from the sd card file");
            } else {
                SdkLogger.log("get the activate flag from the sd card file");
                // 把SD卡数据写到app file文件中
                AppFileStorage.write(context, appFileName, savedFlag);
            }
        } else {
            SdkLogger.log("get the activate flag from the app file");
            // 把app file的数据写到SD卡中
            String sdcardPath = DevicePaths.getActivateFlagPath(context);
            SdCardFileStorage.write(context, sdcardPath, savedFlag);
        }
        // Only the preference entry decides the return value; the file copies above are kept in
        // sync but are never returned.
        String prefFlag = null;
        prefFlag = AccountHelper.getStringValue(context,MetaDataUtil.getSwAdId(context));
        if (!TextUtils.isEmpty(prefFlag)) {
            SdkLogger.log("get the activate flag from the SharedPreference ");
        } else {
            SdkLogger.log("get the activate flag from the SharedPreference file");
        }
        if (!TextUtils.isEmpty(prefFlag)) {
            // The encoded value is written back under the same key and only the returned copy is
            // decoded, so storage stays encoded. With no entry, the empty or null value is
            // returned undecoded.
            AccountHelper.putStringValue(context,MetaDataUtil.getSwAdId(context), prefFlag);
            prefFlag = new DeviceIdCodec().decode(prefFlag);
        }
        return prefFlag;
    }
    // 激活设备（未激活时向服务器发送激活请求）
    public static void activate(final Context context) {
        // Clearing the listener first means an activation deferred by activateWhenReady runs at
        // most once, even if setAppInfo is called again later.
        SessionManager.getInstance().setClickListener(null);
        SdkLogger.log("ActivateFlagHelper activate() is called");
        if (isActivated(context)) {
            SdkLogger.log("The device was already activated");
        } else {
            SdkLogger.log("The device is not activated");
            // The request goes out only when the stored flag doesn't match, so once activation has
            // succeeded, repeated calls make no network request.
            ActivateRequest request = new ActivateRequest(context);
            ActionEventReporter.submitRequest(request, new ICallback<String>() {
                @Override
                public void onPositive(String data) {
                    SdkLogger.log("Activate successfully");
                    // The flag and timestamp are saved only after the server confirms, so a failed
                    // request leaves the device unactivated and the next activate call tries
                    // again.
                    ActivateFlagHelper.saveFlag(context);
                    ActivateFlagHelper.saveActivateTime(context);
                }
                @Override
                public void onNegative(Bundle error) {
                    // A failure is only logged: nothing is stored and no retry is scheduled here.
                    String errMsg = error.toString();
                    SdkLogger.log("Activate failed:" + errMsg);
                }
            },false);
        }
    }
}
