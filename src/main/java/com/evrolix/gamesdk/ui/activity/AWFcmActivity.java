/*
 * Shows a form for a name and an ID card number, sends both with the user id to AWFcmPresenter,
 * and decides from its answer whether to finish the login. A caller starts it through
 * startThisActivity, which stores the login listener and login data in static fields.
 * bindIdCardSuccess later reads those fields to pass the login on. While the form is visible, a
 * rotation-vector sensor listener asks for portrait or landscape from the device heading. It is
 * registered in initView and onResume and removed in onPause, and also removed once the
 * configuration turns portrait.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWFcmContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWFcmPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AWFcmActivity extends AWBaseMvpActivity<AWFcmContract.View, AWFcmPresenter> implements AWFcmContract.View, View.OnClickListener {
    private TextView mClose;
    private EditText mIdName;
    private EditText mIdCard;
    private Button mSubmit;
    /**
     * Filled in initData from AwSdkConstant; mUid is sent with every bind request made by toReal.
     */
    private static String mToken;
    private static String mUid;

    /**
     * Static so that startThisActivity can hand the listener and login data to the instance the
     * platform creates later; each call replaces the values from the previous one.
     */
    private static AwLoginListener mListener;
    private static LoginBean mLoginData;

    /**
     * 传感器
     */
    private SensorManager sensorManager;
    private Sensor gyroSensor;
    /**
     * Starts at 0, so a first reading within 2 degrees of 0 changes nothing.
     */
    private float lastRotation = 0;
    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] rotationMatrix = new float[9];
            float[] orientation = new float[3];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientation);
            // orientation[0] is the azimuth in radians, in the range -π to π, so rotation falls
            // between -180 and 180 degrees.
            float rotation = (float) Math.toDegrees(orientation[0]);
            // Small jitter is ignored: going from 10.0 to 11.5 degrees does nothing, while 10.0 to
            // 12.5 updates lastRotation and requests an orientation again.
            if (Math.abs(rotation - lastRotation) > 2) {
                lastRotation = rotation;

                // 0 is the platform's SCREEN_ORIENTATION_LANDSCAPE value, so any heading outside
                // [0, 90) asks for landscape. For example, 45 gives portrait, while -30 or 120
                // give landscape.
                int requestedOrientation = 0;

                if (rotation >= 0 && rotation < 90) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//竖屏
                }
                setRequestedOrientation(requestedOrientation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    public static void startThisActivity(Activity activity, AwLoginListener listener, LoginBean loginData) {
        Intent intent = new Intent();
        mListener = listener;
        mLoginData = loginData;
        intent.setClass(activity, AWFcmActivity.class);
        activity.startActivity(intent);
    }

    private void toReal() {
        String name = mIdName.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        // Both fields are trimmed first, so a name made only of spaces counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            AwUtils.showToast(this, "姓名和身份证号码不能为空！");
        } else {
            mPresenter.bindIdCard(this, name, idCard, mUid);
        }
    }

    @Override
    public void bindIdCardSuccess(int adult) {
        // The presenter reports adult as an int; only 0 takes the blocking path, and any other
        // value continues the login.
        if (adult == 0) {
            AwUtils.showAlertDialog(AWFcmActivity.this, "提示", "未成年用户，不允许游玩哦!", "同意", "", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onSubmitClick(Dialog dialog) {
                    AWFcmActivity.this.finish();
                    // Finishing this screen alone would leave the game running, so the whole
                    // process is ended after the user confirms.
                    System.exit(0);
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }
        // Passes on the login data stored by startThisActivity, then closes the form.
        mListener.loginSuccess(mLoginData);
        finish();
    }

    @Override
    protected AWFcmPresenter createPresenter() {
        return new AWFcmPresenter();
    }

    @Override
    protected void initData() {
        mUid = AwSdkConstant.UID;
        mToken = AwSdkConstant.AUTO_TOKEN;
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mClose = (TextView) findViewById(resourceId("cysdk_fcm_close_ttf", "id"));
        mIdName = (EditText) findViewById(resourceId("cysdk_fcm_uname_edit", "id"));
        mIdCard = (EditText) findViewById(resourceId("cysdk_fcm_idcard_edit", "id"));
        mSubmit = (Button) findViewById(resourceId("cysdk_fcm_btn", "id"));
        // With needFcm equal to 2, the close control is hidden, so submitting is the only
        // on-screen way forward.
        if (AwSdkConstant.needFcm == 2) {
            mClose.setVisibility(View.GONE);
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The same listener and sensor are re-registered in onResume, so this field must stay set
        // for the whole lifetime of the activity.
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        //监听
        sensorManager.registerListener(listener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected String layoutName() {
        return "cysdk_fcm_view";
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if (v == mSubmit) {
            toReal();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Once the screen is portrait, the listener is removed and no more orientation requests
        // are made until onResume registers it again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sensorManager.unregisterListener(listener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops sensor callbacks and setRequestedOrientation calls while the
        // activity is not in the foreground.
        sensorManager.unregisterListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(listener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }
}
