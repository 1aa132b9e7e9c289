/*
 * Shows the splash screen, may first require agreement to the user terms in a popup, and then
 * launches the game's main activity, whose class is named in manifest metadata. The popup appears
 * only when the stored aw_has_read_user_agreement flag is false and
 * AW_SHOW_USERAGREEMENT_FIRST_RUN is set. Accepting stores that flag, then, depending on two more
 * SDK flags, runs the AWPermissionUtils flow, goes straight to the game, or requests storage
 * permission. The game is reached through toMain, called directly, from the allPermissionAgree
 * callback, or from onRequestPermissionsResult.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwPopupsDialog;
import com.evrolix.gamesdk.utils.AWPermissionUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * @desc 开屏页面
 **/
public class AwSplashActivity extends AwSimpleActivity implements AWPermissionUtils.AllPermissionAgreeCallback {

    @Override
    protected String getLayout() {
        return "awsdk_splash_activity";
    }
    /**
     * Message shown by alert when the agreement is declined.
     */
    private  String tip = "不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否取消授权并退出游戏？";


    @Override
    protected void initEventAndData() {
        boolean hasRead = AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_has_read_user_agreement");
        boolean openPopup = AwUtils.getSdkParamsBol(this, "AW_SHOW_USERAGREEMENT_FIRST_RUN");
        AWPermissionUtils.getInstance().setActivity(this);
        // Registers this activity as the AllPermissionAgreeCallback before any dialog is shown, so
        // allPermissionAgree can start the game once the permission flow finishes.
        AWPermissionUtils.getInstance().initPermission().setAllRequestPermissions(this);
        //如果没有阅读协议，执行弹框 阅读权限
        if (!hasRead&&openPopup) {
            AwPopupsDialog.Builder().setAwPopClickLister(new AwPopupsDialog.awPopClickLister() {
                @Override
                public void onSubmitClick() {
                    // The flag is saved before any permission step, so a later launch skips the
                    // popup even if the user quits during that step.
                    AWSharedPreferencesUtils.setParams(AwSplashActivity.this, "aw_xml", "aw_has_read_user_agreement", true);
                    if (AwUtils.getSdkParamsBol(AwSplashActivity.this,"AW_SHOW_PERMISSION_DIALOG")){
                        AWPermissionUtils.getInstance().setActivity(AwSplashActivity.this);
                        AWPermissionUtils.getInstance().initPermission().requestPermission();
                    }else if(AwUtils.getSdkParamsBol(AwSplashActivity.this,"AW_MEDIA_PERMISSION_DIALOG")){
                           toMain();
                    }else{
                        checkPermission(AwSplashActivity.this);
                    }
                }

                @Override
                public void onCancelClick() {
                    alert();
                }
            }).show(getFragmentManager(),"");
        }else {
            toMain();
        }
    }
    private void alert(){
        // Submit ends the whole process with System.exit(0); cancel only dismisses this alert.
        AwUtils.showAlertDialog(this, "提示", tip, "退出游戏", "我再看看", new AwAlertDialog.AwDialogClickListener() {
            @Override
            public void onSubmitClick(Dialog dialog) {
                System.exit(0);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 启动游戏主Activity
     */

    private void toMain() {
        //毫秒
        new Handler().postDelayed(new Runnable() {
            // Runs 2500 ms after being posted to a Handler bound to the calling thread's looper,
            // so each call to toMain schedules its own launch.
            @Override
            public void run() {
                // The fully qualified class name comes from the AwMainActivity metadata entry. If
                // that class cannot be loaded, a toast is shown and the splash stays open instead
                // of finishing.
                String className = AwUtils.getStringFromMateData(AwSplashActivity.this, "AwMainActivity");
                Class runClass;
                try {
                    runClass = Class.forName(className);
                    Intent intent = new Intent(AwSplashActivity.this, runClass);
                    startActivity(intent);
                    finish();
                } catch (ClassNotFoundException e) {
                    AwUtils.showToast(AwSplashActivity.this, "游戏配置出错，请检查配置！");
                    e.printStackTrace();
                }
            }
        }, 2500);
    }

    /**
     * 检测权限
     */
    private void checkPermission(Activity activity) {
        // Storage is requested only on API 23 and above, and only when WRITE_EXTERNAL_STORAGE is
        // not yet granted; older devices, and devices where it is already granted, go straight to
        // the game.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.MANAGE_EXTERNAL_STORAGE"}, AwSdkConstant.REQUEST_PERMISSION_BELOW_29);
        } else {
            // 无需请求权限时直接进入游戏
            toMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The game starts whatever the grant results are, so a denial still leads into toMain.
        if (requestCode == AwSdkConstant.REQUEST_PERMISSION_BELOW_29) {
            toMain();
        }
    }

    @Override
    public void allPermissionAgree() {
        toMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launch URI, if there is one, is stored as its full string under DY_scheme in aw_xml; a
        // launch with no data stores nothing.
        Uri uri = intent.getData();
        if (uri!=null){
            String scheme = String.valueOf(uri);
            AWSharedPreferencesUtils.setParams(this,"aw_xml", "DY_scheme", scheme);
        }
    }
}
