/*
 * Runs a caller's Runnable after optionally asking for runtime permissions, so startup continues
 * whether a permission is granted, denied or never requested. initPermissions decides whether to
 * ask for the phone-state permission behind a confirmation dialog, and checkStoragePermission does
 * the same for storage without a dialog. requestPermission stores a single pending callback in a
 * static field that onRequestPermissionsResult consumes, so the host Activity must forward its
 * permission results here. A denial is recorded through AccountHelper switches, which stop the
 * same prompt on later runs.
 */
package com.alrerix.package_.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.core.view.ConfirmDialog;

public class PermissionUtil {
    /**
     * Passed with every request; results are not filtered by it.
     */
    public static int requestCode = 10;


    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Runs only the storage check; no phone-state permission is requested on this path.
     */
    public static void checkPhoneStatePermission(final Activity activity, final Runnable runnable) {
        checkStoragePermission(activity,runnable);

    }

    /**
     * Holds at most one pending request. A second requestPermission before the first result
     * arrives replaces the first callback, which is then never called.
     */
    public static PermissionCallback callback;

    /**
     * The Runnable runs on every path: directly when no prompt is needed, or from the dialog's
     * permission callback after the user answers. A prompt appears only below Android 10 on a
     * runtime-permission device, when the ad SDK is neither Toutiao nor Baidu, phone-state access
     * is not held and no earlier denial has set the IMEI switch.
     */
    public static void initPermissions(final Activity activity, final Runnable runnable){
        Log.i("xqx-test", "PermissionUtil init ...");
        boolean needRequestPermission = needRequestPermission(activity);
        if (needRequestPermission){
            String adsdkName = MetaDataUtil.getAdsdkName(activity);
            // The SDK name comes through getMetaData, with its first character dropped, while
            // SWBaiDuActionApi is read raw and must be exactly "true".
            if ("SWTouTiaoActionSDK".equals(adsdkName) || "SWBaiDuActionSDK".equals(adsdkName) || "true".equals(MetaDataUtil.readMetaData(activity,"SWBaiDuActionApi"))){
                runnable.run();
                return;
            }
            Log.i("xqx-test", "PermissionUtil isNeedToRequestPermission ...");
            if (isAboveAndroidTen(activity)){
                Log.i("xqx-test", "PermissionUtil isPhoneVersionAboveTen ...");
                runnable.run();
            }else {
                Log.i("xqx-test", "PermissionUtil isPhoneVersionAboveTen else ...");

                final boolean hadPhoneStatePermission = PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
                final boolean imeiDisableSwitch = AccountHelper.isImeiDisableSwitch(activity);
                Log.i("xqx-test", "init: hadPhoneStatePermission = " + hadPhoneStatePermission);
                Log.i("xqx-test", "init: imeiDisableSwitch = " + imeiDisableSwitch);
                // The dialog does not run the Runnable itself; PhoneStateDialogListener requests
                // the permission on click and runs it from the result.
                if(!hadPhoneStatePermission && !imeiDisableSwitch ){
                    Log.i("xqx-test", "需要展示提示");

                    String showInfoText = MetaDataUtil.readMetaData(activity, "SW_INFO_TEXT");
                    // A non-empty raw SW_INFO_TEXT entry replaces the built-in notice.
                    if (TextUtils.isEmpty(showInfoText)){
                        showInfoText =
                                "为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者拒绝开启相关权限，若是拒绝则会影响部分功能:" +
                                        "\n" +
                                        "通话" +
                                        "\n" +
                                        "识别设备并保证游戏正常运行" +
                                        "\n" +
                                        "设备" +
                                        "\n" +
                                        "识别设备并保证游戏正常运行" +
                                        "\n" +
                                        "存储" +
                                        "\n" +
                                        "保存图片并体验游戏分享等功能";
                    }
                    ConfirmDialog dialog = new ConfirmDialog(activity, showInfoText, new PhoneStateDialogListener(activity, runnable));
                    dialog.show();
                }else{
                    Log.i("xqx-test", "5.0版本，不申请存储权限了，注册之后会询问是否授权");
                    runnable.run();
                }
            }
        }else{
            runnable.run();
        }
    }

    /**
     * Android 10 is API 29; a null activity gives false.
     */
    public static boolean isAboveAndroidTen(final Activity activity) {
        return null != activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Both outcomes run the Runnable. A denial also sets the storage switch, after the Runnable
     * has run, so checkStoragePermission will not ask again.
     */
    public static void requestStoragePermission(final Activity activity, final Runnable runnable) {
        Log.i("xqx-test", "请求存储权限...");
        PermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                Log.i("xqx-test", "请求存储权限...onPermissionGranted");
                runnable.run();
            }

            @Override
            public void onDenied() {
                Log.i("xqx-test", "请求存储权限...onPermissionDenied");
                runnable.run();
                AccountHelper.setStorageDisableSwitch(activity,true);
            }
        });
    }

    /**
     * Must be forwarded from the host Activity. requestCode is ignored and only grantResults[0]
     * decides. An empty result array (an interrupted request) counts as denied. The callback is
     * delivered once and dropped before it runs, so a request it makes keeps its own.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("xqx-test","PermissionUtil onRequestPermissionsResult: ...." + "requestCode = " + requestCode);
        if (null != callback) {
            PermissionCallback delivered = callback;
            callback = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                delivered.onGranted();
            } else {
                delivered.onDenied();
            }
        } else {
            Log.i("PermissionsUtil", "PermissionUtil onRequestPermissionsResult: mOnPermissionCallback == null");
        }
    }

    /**
     * Asks only when storage write access is missing and no earlier denial has set the switch;
     * otherwise it runs the Runnable at once. Example: a first denial sets the switch, so the next
     * call runs the Runnable without a request.
     */
    public static void checkStoragePermission(final Activity activity, final Runnable runnable) {
        final boolean hadWriteStorage = hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean storageDisableSwitch = AccountHelper.isStorageDisableSwitch(activity);
        if(!hadWriteStorage && !storageDisableSwitch){
            requestStoragePermission(activity,runnable);
        }else{
            runnable.run();
        }
    }

    /**
     * The callback is stored after the request is issued. The result arrives later through the
     * Activity's onRequestPermissionsResult, which must call into this class.
     */
    public static void requestPermission(final Activity activity, String permission, final PermissionCallback callback) {
        Log.i("xqx-test","PermissionUtil onRequestPermissionsResult: requestPermission");
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        PermissionUtil.callback = callback;
    }

    /**
     * True only when both the app's target SDK and the device are at API 23 or above; a null
     * activity gives false.
     */
    public static boolean needRequestPermission(final Activity activity) {
        return null != activity && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Counts any state other than PERMISSION_DENIED as held, unlike checkPermission, which
     * requires PERMISSION_GRANTED. A null activity or an empty permission gives false.
     */
    public static boolean hasPermission(final Activity activity, final String permission) {
        if (null != activity && !TextUtils.isEmpty(permission)) {
            return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_DENIED;
        }
        return false;
    }


    /**
     * Logs the state through SdkLogger and returns true only for PERMISSION_GRANTED. An empty
     * permission name returns false without a check.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        } else {
            int permissionState = ContextCompat.checkSelfPermission(context, permission);
            if (PackageManager.PERMISSION_DENIED == permissionState) {
                SdkLogger.log(permission + "is denied");
            } else if (permissionState == PackageManager.PERMISSION_GRANTED) {
                SdkLogger.log(permission + "is granted");
            }
            return permissionState == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean hasStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
