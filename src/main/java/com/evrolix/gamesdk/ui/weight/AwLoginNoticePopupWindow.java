/*
 * Shows a top-of-screen login notice popup with either a welcome countdown or a warning that no
 * phone is bound, the warning part in red, plus a button. Every dismiss also finishes
 * AWLoginActivity through AwAppManager. The button first calls the listener's switchAccount;
 * hideLogin first hides the content and calls onDismiss.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwLoginNoticePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    AWLoginActivity.popListener mListener;
    private Button mSwitchAccount;
    private TextView mContent;

    public AwLoginNoticePopupWindow(Context context, AWLoginActivity.popListener listener) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(AwUtils.addRInfo(context, "layout", "cysdk_auto_login_view"), null);
        setContentView(inflate);
        mListener = listener;
        mContext = context;
        mSwitchAccount = inflate.findViewById(AwUtils.addRInfo(context, "id", "cysdk_autologin_btn"));
        mContent = inflate.findViewById(AwUtils.addRInfo(context, "id", "cysdk_autologin_content"));
        // The colour 0xFFFFFF has a zero alpha byte, so this background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        //添加按键事件监听
        mSwitchAccount.setOnClickListener(this);
        update();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AwAppManager.getInstance().finishActivity(AWLoginActivity.class);
    }

    public void hideLogin() {
        this.getContentView().setVisibility(View.GONE);
        mListener.onDismiss();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mSwitchAccount) {
            mListener.switchAccount();
            dismiss();
        }
    }

    public void setBindPhone(String user, long seconds) {
        String format = String.format("%s | 暂未绑定手机", user);
        SpannableString spannableString = new SpannableString(format);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // Starting at user.length() + 3 skips the user name and the " | " separator, so only the
        // trailing text is red; e.g. for "abc" the span starts at 6.
        spannableString.setSpan(foregroundColorSpan, user.length() + 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(spannableString);
        mSwitchAccount.setVisibility(View.VISIBLE);
        // seconds is the whole number of seconds left.
        mSwitchAccount.setText(String.format("立即绑定（%s）", seconds));
    }

    public void setUserName(String user, long seconds) {
        mSwitchAccount.setVisibility(View.VISIBLE);
        // This path shows the button but leaves its text unchanged; only the content text carries
        // the countdown.
        mContent.setText(String.format("%s，欢迎回来\n正在登录中,%s秒", user, seconds));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
