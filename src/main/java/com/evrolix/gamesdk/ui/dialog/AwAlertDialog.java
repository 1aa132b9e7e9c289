/*
 * Modal dialog with a title, a message, a submit button and an optional cancel button. The
 * constructor only stores the values. The views are looked up by resource name and filled in
 * onCreate, which runs when show() first creates the dialog. The back key and outside touches
 * cannot close it. Each button click passes the dialog to the listener.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 提示框，布局 cysdk_alert_dialog；cancelText 为空时不显示取消。点击只回调，由调用方关闭。
 */
public class AwAlertDialog extends Dialog {

    private final String title;
    private final String content;
    private final String submitText;
    private final String cancelText;
    private final AwDialogClickListener listener;

    /**
     * Nothing is applied to views here; the stored values are read later in onCreate.
     */
    public AwAlertDialog(Context context, String title, String content, String submitText, String cancelText,
                         AwDialogClickListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // addRInfo resolves the layout name to an id at run time and gives 0 when the host package
        // has no such layout.
        setContentView(AwUtils.addRInfo(getContext(), "layout", "cysdk_alert_dialog"));
        // Blocks the back key and outside touches, so the listener callbacks are the only route to
        // dismissal.
        setCancelable(false);

        TextView titleView = (TextView) findViewById(AwUtils.addRInfo(getContext(), "id", "cysdk_alert_title"));
        TextView contentView = (TextView) findViewById(AwUtils.addRInfo(getContext(), "id", "cysdk_alert_content"));
        TextView submitView = (TextView) findViewById(AwUtils.addRInfo(getContext(), "id", "cysdk_alert_submit"));
        TextView cancelView = (TextView) findViewById(AwUtils.addRInfo(getContext(), "id", "cysdk_alert_cancel"));
        titleView.setText(title);
        contentView.setText(content);
        submitView.setText(submitText);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click does nothing, and because the dialog is not
                // cancelable it stays on screen.
                if (listener != null) {
                    listener.onSubmitClick(AwAlertDialog.this);
                }
            }
        });
        // Both null and "" hide the cancel view. GONE also removes it from the layout, so it takes
        // no space.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancelClick(AwAlertDialog.this);
                    }
                }
            });
        }
    }

    public interface AwDialogClickListener {
        /**
         * The dialog itself is passed so the handler can dismiss it or keep it open.
         */
        void onSubmitClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }
}
