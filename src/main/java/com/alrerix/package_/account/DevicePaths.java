/*
 * Derives the hashed file names and relative paths under which device id and activation data are
 * stored. Names built from fixed strings hash the same on every call. The others depend on the
 * game id, ad id or account, so they change when those values change.
 */
package com.alrerix.package_.account;

import android.content.Context;

import java.io.File;

/**
 * 存储路径工具类
 */

public class DevicePaths {

    /**
     * Relative, with a trailing separator, so each path below is rootDir followed directly by a
     * subfolder name.
     */
    public static String rootDir = "android" + File.separator + "data" + File.separator + "suwan" + File.separator;

    public static String getDeviceIdFileName() {
        return HashUtil.hash("suwandeviceidsavename");
    }

    public static String getDeviceIdPath(Context context) {
        // Unlike the other paths, the folder here is deviceid rather than the package name, so
        // this path is the same in every app.
        return rootDir + "deviceid" + File.separator + getDeviceIdFileName();
    }

    public static String getDeviceIdHashName(Context context) {
        String swadId = MetaDataUtil.getSwAdId(context);
        String gameId = MetaDataUtil.getGameId(context);
        return HashUtil.hash(gameId + swadId);
    }

    public static String getDeviceSignatureName(Context context) {
        String account = AccountHelper.getAccount(context);
        // The three parts are joined with no separator, so for the same account, game 1 with ad id
        // 23 and game 12 with ad id 3 hash the same text.
        String text = String.format("%s%s%s", MetaDataUtil.getGameId(context), MetaDataUtil.getSwAdId(context), account);
        return HashUtil.hash(text);
    }

    public static String getDeviceHashPath(Context context) {
        return rootDir + context.getPackageName() + File.separator + getDeviceIdHashName(context);
    }

    public static String getDeviceKeyPath(Context context) {
        return rootDir + context.getPackageName() + File.separator + getDeviceSignatureName(context);
    }

    public static String getActivateFlagFileName(Context context) {
        String swadId = MetaDataUtil.getSwAdId(context);
        // A null or blank ad id falls back to a fixed name, so the flag file still gets a stable
        // name.
        if (swadId == null || "".equals(swadId.trim())) {
            swadId = "suwanactivateflagsavename";
        }
        return HashUtil.hash(swadId);
    }

    public static String getActivateTimeFileName(Context context) {
        return HashUtil.hash("suwanactivatetimesavename");
    }

    public static String getActivateFlagPath(Context context) {
        return rootDir + context.getPackageName() + File.separator + getActivateFlagFileName(context);
    }

    public static String getActivateTimePath(Context context) {
        return rootDir + context.getPackageName() + File.separator + getActivateTimeFileName(context);
    }
}
