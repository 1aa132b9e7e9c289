/*
 * After a registration, shows the new account and password, then moves into the game after a
 * 6-second countdown or when the button is pressed. inGame saves a gallery copy unless a
 * preferences flag marks the storage permission as denied. It then finishes and either opens
 * AWFcmActivity or calls the listener's loginSuccess, depending on isFcm. All inputs arrive
 * through static fields set by startThisActivity. The back key is swallowed, and the countdown is
 * paused and resumed with the activity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.CountDownTimerExt;
import com.evrolix.gamesdk.utils.Falcon;
import com.evrolix.gamesdk.utils.LogUtil;

import java.io.IOException;

/**
 * 注册成功界面
 */
public class AwRegSuccessActivity extends AwSimpleActivity implements View.OnClickListener {

    private TextView mAccount, mPassword, mBindPhone;
    private Button mSubmit;
    /**
     * Static fields written by startThisActivity and read in initEventAndData and inGame. They
     * persist after the activity finishes.
     */
    private static String Account, password;
    private static boolean isFcm;
    private static AwLoginListener mListener;
    private static LoginBean mLoginData;
    private CountDownTimerExt downTimer;

    private void downTime() {
        // The timer runs 6000 ms with 1000 ms ticks. The -1 and +1 below cancel out, so the label
        // shows the whole seconds left. For example, 5400 ms gives 5400/1000 = 5, minus 1 is 4,
        // and 4 + 1 shows 5.
        downTimer = new CountDownTimerExt(6000, 1000) {
            @Override
            public void onTimerFinish() {
                inGame();
            }

            @Override
            public void onTimerTick(long millisUntilFinished) {
                int second = (int) ((millisUntilFinished / 1000) - 1);

                String inGame = getResources().getString(AwUtils.addRInfo(AwRegSuccessActivity.this, "string", "cysdk_in_game"));
                mSubmit.setText(String.format(inGame, second + 1));
            }
        };
        downTimer.start();
    }

    private void inGame() {
        // saveImg runs before finish, while this screen is still displayed.
        saveImg();
        finish();
        toRealIdCard(isFcm, mListener, mLoginData);
    }

    private void saveImg() {
        // When the "aw_deny_write_external_permission" flag in "aw_xml" is true, no save is tried
        // and the user is told to capture the screen by hand.
        if (AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_deny_write_external_permission")) {
            AwUtils.showToast(this, "截图保存失败,请手动截图！");
        } else {
            try {
                // An IOException and a screenshot failure both end in the same failure toast.
                AwUtils.copytocustompicturelib(AwSdkConstant.context());
                AwUtils.showToast(this, "账号密码保存至手机相册！");
            } catch (IOException e) {
                e.printStackTrace();
                AwUtils.showToast(this, "截图保存失败,请手动截图！");
            } catch (Falcon.UnableToTakeScreenshotException e) {
                e.printStackTrace();
                AwUtils.showToast(this, "截图保存失败,请手动截图！");
            }
        }
    }

    public static void startThisActivity(Activity activity, boolean fcm, String account, String pass, AwLoginListener loginListener, LoginBean loginData) {
        Intent intent = new Intent();
        isFcm = fcm;
        password = pass;
        Account = account;
        mListener = loginListener;
        mLoginData = loginData;
        intent.setClass(activity, AwRegSuccessActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The parameters shadow the static fields of the same names, and inGame passes those statics
     * in. mListener must be non-null on the non-fcm path.
     */
    private void toRealIdCard(boolean isFcm, AwLoginListener mListener, LoginBean mLoginData) {
        if (isFcm) {
            AWFcmActivity.startThisActivity(AwSdkConstant.context(), mListener, mLoginData);
        } else {
            mListener.loginSuccess(mLoginData);
        }
    }

    @Override
    protected String getLayout() {
        return "cysdk_reg_success_view";
    }

    @Override
    protected void initEventAndData() {
        mAccount = (TextView) findViewById(resourceId("cysdk_tv_account", "id"));
        mPassword = (TextView) findViewById(resourceId("cysdk_tv_password", "id"));
        mBindPhone = (TextView) findViewById(resourceId("cysdk_tv_bind_phone", "id"));
        mSubmit = (Button) findViewById(resourceId("cysdk_btn_in_game", "id"));
        mSubmit.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);

        if (!TextUtils.isEmpty(Account) && !TextUtils.isEmpty(password)) {
            mAccount.setText(Account);
            mPassword.setText(password);
        }

        downTime();
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit) {
            inGame();
        } else if (v == mBindPhone) {
            AwBindPhoneActivity.startThisActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, which consumes it so the screen cannot be dismissed without
        // proceeding. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("regsuccess onPause");
        // Pausing here and resuming in onResume keeps the countdown from expiring while another
        // screen, such as AwBindPhoneActivity, covers this one.
        downTimer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("regsuccess onResume");
        downTimer.resume();
    }
}
