/*
 * Builds a non-cancelable retry dialog in code and hands it out through getInstance, which reuses
 * the cached dialog only for the very same Context and rebinds the listener on every call. The
 * constructor already sets the content, so the dialog is ready to show once getInstance returns.
 * Pressing retry dismisses first and then calls whichever listener the latest getInstance stored.
 */
package com.aw.mobile.h5;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "no network, retry" dialog of the H5 shell, built in code. One instance is kept; a new one is
 * made when the owner differs, so no finished activity is held.
 */
public class H5ErrorDialog extends Dialog {

    private static H5ErrorDialog instance;
    private final Context owner;
    private onRetryButtonClickListener listener;

    public interface onRetryButtonClickListener {
        void onRetryButtonClick();
    }

    private H5ErrorDialog(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, so it looks smaller on denser screens.
        layout.setPadding(48, 48, 48, 48);
        TextView message = new TextView(context);
        message.setText("网络连接失败，请检查网络后重试");
        Button retry = new Button(context);
        retry.setText("重试");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRetryButtonClick();
            }
        });
        layout.addView(message);
        layout.addView(retry);
        setContentView(layout);
    }

    public static H5ErrorDialog getInstance(Context context, onRetryButtonClickListener listener) {
        // Compared by identity: a different Context object always gets a new dialog.
        if (instance == null || instance.owner != context) {
            instance = new H5ErrorDialog(context);
        }
        instance.listener = listener;
        return instance;
    }
}
