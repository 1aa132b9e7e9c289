/*
 * Singleton that holds an activity, a permission list and a callback between calls. Calls must run
 * in this order: setActivity, initPermission, setAllRequestPermissions, then requestPermission. If
 * every listed permission is already granted, or the API level is below 23, the callback runs
 * synchronously inside requestPermission. Otherwise the system permission prompt is started and
 * its answer goes to the activity's onRequestPermissionsResult; this class does not call its own
 * callback in that case.
 */
package com.evrolix.gamesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.evrolix.gamesdk.constant.AwSdkConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请，请求码 AwSdkConstant.REQUEST_PERMISSION_BELOW_29
 */
public class AWPermissionUtils {

    private static volatile AWPermissionUtils instance;
    /**
     * Kept by the static singleton until setActivity replaces it. requestPermission needs it to be
     * set.
     */
    private Activity mActivity;
    private AllPermissionAgreeCallback mCallback;
    private final List<String> mPermissions = new ArrayList<>();

    private AWPermissionUtils() {
    }

    public static AWPermissionUtils getInstance() {
        if (instance == null) {
            synchronized (AWPermissionUtils.class) {
                if (instance == null) {
                    instance = new AWPermissionUtils();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public AWPermissionUtils initPermission() {
        // Cleared first, so calling initPermission again does not duplicate entries.
        mPermissions.clear();
        mPermissions.add(Manifest.permission.READ_PHONE_STATE);
        mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return this;
    }

    public void setAllRequestPermissions(AllPermissionAgreeCallback callback) {
        this.mCallback = callback;
    }

    public void requestPermission() {
        List<String> denied = new ArrayList<>();
        // Below API 23 permissions are granted at install, so denied stays empty and the callback
        // runs.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (mCallback != null) {
                // With no callback set, the all-granted case finishes silently.
                mCallback.allPermissionAgree();
            }
        } else {
            // Only the missing permissions are requested. For example, with phone state granted
            // and storage not granted, the array holds just WRITE_EXTERNAL_STORAGE.
            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), AwSdkConstant.REQUEST_PERMISSION_BELOW_29);
        }
    }

    public interface AllPermissionAgreeCallback {
        void allPermissionAgree();
    }
}
