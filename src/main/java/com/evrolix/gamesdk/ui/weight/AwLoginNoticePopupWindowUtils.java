/*
 * Drives the login notice popup for one Activity. Each show method displays the popup at the top
 * of the decor view, and starts a CountDownTimer that refreshes the text every second with the
 * stored account name. It also schedules a java.util.Timer task that hides the popup once the same
 * interval ends. That task runs on a background thread, so hideLoginView posts to the UI thread of
 * the SDK's activity. timerCancel drops pending hide tasks.
 */
package com.evrolix.gamesdk.ui.weight;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton built from the activity and listener of the first call, and built again when another
 * activity asks for it. Calls from the same activity ignore their arguments.
 */
public class AwLoginNoticePopupWindowUtils {
    private static AwLoginNoticePopupWindowUtils instance;
    private Activity mContext;

    public static AwLoginNoticePopupWindowUtils getInstance(Activity context, AWLoginActivity.popListener listener) {
        if (instance == null || instance.mContext != context) {
            instance = new AwLoginNoticePopupWindowUtils(context, listener);
        }
        return instance;
    }
    private AwLoginNoticePopupWindow popupWindow;
    private CountDownTimer downTimer;
    private Timer mTimer;
    private AwLoginNoticePopupWindowUtils(Activity context, AWLoginActivity.popListener listener) {
        this.mContext = context;
        popupWindow = new AwLoginNoticePopupWindow(mContext, listener);
        mTimer = new Timer();
    }

    public void hideLoginView() {
        AwSdkConstant.context().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hideLogin calls the listener's onDismiss and then dismisses, which also finishes
                // AWLoginActivity.
                popupWindow.hideLogin();
            }
        });
    }

    public void showBindPhoneView() {
        popupWindow.getContentView().setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        String account = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "account");
        // Ticks arrive about once a second with the milliseconds left. Integer division truncates,
        // so a tick with 3998 ms left shows 3.
        downTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                popupWindow.setBindPhone(account, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        // Uses the same 4000 ms as the countdown, so the notice closes as the count runs out.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideLoginView();
            }
        }, 4000);

    }

    public void showLoginView() {
        popupWindow.getContentView().setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        String account = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "account");
        // The login notice runs for 3000 ms, one second shorter than the bind-phone notice, and
        // its hide task matches that length.
        downTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                popupWindow.setUserName(account, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideLoginView();
            }
        }, 3000);

    }

    /**
     * A cancelled java.util.Timer throws IllegalStateException on any new schedule, so a fresh one
     * takes its place for the next show.
     */
    public void timerCancel() {
        // Cancelling drops every pending hide task, so a shown notice then stays until it is
        // dismissed some other way.
        mTimer.cancel();
        mTimer = new Timer();

    }

}
