/*
 * Shows a 190 by 50 dp menu beside the floating button with account, service, gift and hide
 * buttons. Every button click runs its action and then dismisses the menu. Every dismiss tells the
 * AwFloatButton singleton to restart its idle countdown through toAlphaState. showLeftOrRight is
 * called before each show so that direction, background and padding match the button's side.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 用户信息悬浮窗
 */
public class AwPersonPopView extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private Button btnAccount;
    private Button btnService;
    private Button btnGift;
    private TextView tvGiftNotice;
    private Button btnHide;
    private View view;
    private Context context;

    public AwPersonPopView(Context context) {
        super(context);
        this.context = context;
        this.setWidth(AwUtils.dp2px(190));
        this.setHeight(AwUtils.dp2px(50));
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, and outside touches do not close it, so it closes only through its own
        // buttons or the float button's code.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        view = LayoutInflater.from(context).inflate(AwUtils.addRInfo(context, "layout", "cysdk_pop_personal_view"), null, false);
        btnAccount = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_account"));
        btnService = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_service"));
        btnGift = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_gift"));
        tvGiftNotice = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_tv_personal_notice"));
        btnHide = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_hide"));
        btnAccount.setOnClickListener(this);
        btnService.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnHide.setOnClickListener(this);
        setContentView(view);
        setOnDismissListener(this);
    }

    public void getArticleNotice() {
    }

    @Override
    public void onClick(View v) {
        if (v == btnService) {
            try {
                // Opens the AwChannelConstant link with an ACTION_VIEW intent on the SDK context.
                // Any exception, such as no app able to handle it, is printed, and the menu still
                // closes.
                AwSdkConstant.context().startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(AwChannelConstant.AwtoWechatKf)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == btnAccount) {
            AwUserCenterActivity.startThisActivity(AwSdkConstant.context());
        } else if (v == btnGift) {
            AwUserCenterActivity.startThisActivity(AwSdkConstant.context(), true);
            // The gift notice is hidden after the first gift click and stays hidden for the life
            // of this menu.
            if (tvGiftNotice.getVisibility() == View.VISIBLE) {
                tvGiftNotice.setVisibility(View.GONE);
            }
        } else if (v == btnHide) {
            // Half-hides the float button at once; the dismiss that follows then restarts its idle
            // countdown through onDismiss.
            AwFloatButton.getInstance().hide();
        }
        dismiss();
    }

    @Override
    public void onDismiss() {
        AwFloatButton.getInstance().toAlphaState();
    }

    /**
     * 显示在悬浮窗左侧或者右侧
     */
    public void showLeftOrRight(boolean left) {
        // RTL mirrors the row for the right side. The 18 dp padding goes on the edge that faces
        // the icon: the left edge when the menu is right of the icon, the right edge otherwise.
        int padding = AwUtils.dp2px(18);
        if (left) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            view.setBackgroundResource(AwUtils.addRInfo(context, "drawable", "cysdk_bg_personal_pop"));
            view.setPadding(padding, 0, 0, 0);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            view.setBackgroundResource(AwUtils.addRInfo(context, "drawable", "cysdk_bg_personal_pop_right"));
            view.setPadding(0, 0, padding, 0);
        }
    }
}
