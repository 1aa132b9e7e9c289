/*
 * Shows a message with confirm and cancel buttons, looking up the layout and each view id by name
 * through ResourceUtil against the owning activity. The text and listener are fixed at
 * construction, but the views exist only after onCreate, which runs when the dialog is first
 * shown; that is where the message is filled and both buttons are wired. Both buttons dismiss;
 * only confirm then goes on to the listener.
 */
package com.alrerix.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrerix.package_.account.ResourceUtil;

/**
 * A message with confirm and cancel (layout sw_dialog_custom). Confirm dismisses and calls the
 * listener; cancel and Back only dismiss.
 */
public class ConfirmDialog extends Dialog {

    public final Activity activity;
    public final String content;
    public final ConfirmDialogListener listener;

    public ConfirmDialog(Activity activity, ConfirmDialogListener listener) {
        // The one-argument form shows a fixed prompt asking the user to read and accept the user
        // agreement and privacy policy first.
        this(activity, "请阅读并同意用户协议和隐私政策后继续", listener);
    }

    public ConfirmDialog(Activity activity, String content, ConfirmDialogListener listener) {
        // Uses the Material no-action-bar dialog theme from API 21 on, and the older plain dialog
        // theme below it.
        super(activity,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? android.R.style.Theme_Material_Dialog_NoActionBar
                        : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Back still closes the dialog but a tap outside does not, so the user has to press a
        // button or Back.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutRes(activity, "sw_dialog_custom"));
        TextView message = findViewById(ResourceUtil.getIdRes(activity, "sw_id_dialog_custom_content"));
        message.setText(content);
        findViewById(ResourceUtil.getIdRes(activity, "sw_id_dialog_custom_ensure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs; with a null listener, confirm behaves
                // exactly like cancel.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        findViewById(ResourceUtil.getIdRes(activity, "sw_id_dialog_custom_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Confirm action: onClick calls onConfirm unless a subclass takes the click itself.
     */
    public abstract static class ConfirmDialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A subclass that overrides only onConfirm is reached through here; one that overrides
            // onClick replaces this dispatch and onConfirm is not called.
            onConfirm(v);
        }

        public void onConfirm(View v) {
        }
    }
}
