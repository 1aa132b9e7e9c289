/*
 * Handles the confirm button of the phone-state notice by requesting READ_PHONE_STATE, then
 * running the deferred Runnable whatever the user answers.
 */
package com.alrerix.package_.account;

import android.app.Activity;
import android.view.View;

import com.alrerix.core.view.ConfirmDialog;

public final class PhoneStateDialogListener extends ConfirmDialog.ConfirmDialogListener {
    public final Activity activity;
    public final Runnable runnable;

    public PhoneStateDialogListener(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        // On denial the Runnable runs first and the IMEI switch is set afterwards, which makes
        // initPermissions skip this dialog on later runs.
        PermissionUtil.requestPermission(this.activity, "android.permission.READ_PHONE_STATE", new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                runnable.run();
            }

            @Override
            public void onDenied() {
                runnable.run();
                AccountHelper.setImeiDisableSwitch(activity, true);
            }
        });
    }
}
