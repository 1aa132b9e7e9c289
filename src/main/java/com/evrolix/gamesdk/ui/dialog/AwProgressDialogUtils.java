/*
 * Process-wide singleton that keeps at most one ProgressDialog. Showing a new dialog first hides
 * the current one, and hiding clears the reference.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.evrolix.gamesdk.utils.LogUtil;

/**
 * 加载框，同一时间只保留一个
 */
public class AwProgressDialogUtils {

    private static volatile AwProgressDialogUtils instance;
    /**
     * Holds the dialog most recently shown, tied to the Context it was created with, until
     * hideProgressDialog runs.
     */
    private ProgressDialog mDialog;

    private AwProgressDialogUtils() {
    }

    public static AwProgressDialogUtils getInstance() {
        if (instance == null) {
            synchronized (AwProgressDialogUtils.class) {
                if (instance == null) {
                    instance = new AwProgressDialogUtils();
                }
            }
        }
        return instance;
    }

    public void showProgressDialog(Context context, String msg) {
        // Closes any earlier dialog first, so repeated shows do not stack dialogs.
        hideProgressDialog();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        // Neither the back key nor an outside touch closes it; only hideProgressDialog does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void hideProgressDialog() {
        if (mDialog == null) {
            return;
        }
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            // 所在界面可能已经关闭
            LogUtil.e(e.getMessage());
        }
        // Cleared even when dismiss threw, so a later show or hide never touches the old dialog
        // again.
        mDialog = null;
    }
}
