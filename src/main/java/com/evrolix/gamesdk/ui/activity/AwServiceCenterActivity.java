/*
 * Shows a customer-service panel that hides the QQ, official-account and phone rows whose
 * AwChannelConstant value is empty, and sends each row's click to its own handler. QQ and WeChat
 * open their configured strings as ACTION_VIEW URIs, the official-account row starts
 * AwGzhServiceActivity, and the phone row places a direct call. Calling needs the CALL_PHONE
 * runtime permission: toPhone asks for it with request code 1917 and returns, and
 * onRequestPermissionsResult calls toPhone again once the answer arrives.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * @desc 客服中心
 **/
public class AwServiceCenterActivity extends AwSimpleActivity implements View.OnClickListener {

    /**
     * These views are assigned only in initEventAndData, by looking up their ids by name through
     * resourceId, so they are null until that method has run.
     */
    private TextView mQQService;
    private TextView mPhoneService;
    private TextView mGzhService;
    private TextView mServiceTime;
    private TextView mClose;
    private LinearLayout mShowQQ;
    private LinearLayout mShowGZH;
    private LinearLayout mShowTel;
    private TextView mWeChatService;
    private  LinearLayout  mShowWeChat;
    @Override
    protected String getLayout() {
        // The layout is given as a resource name rather than an R constant, in the same way the
        // view ids below are looked up by name.
        return "cysdk_kefu_view";
    }

    @Override
    protected void initEventAndData() {
        mQQService = (TextView) findViewById(resourceId("cysdk_kefu_qq_click", "id"));
        mPhoneService = (TextView) findViewById(resourceId("cysdk_kefu_tel_click", "id"));
        mGzhService = (TextView) findViewById(resourceId("cysdk_kefu_gzh_click", "id"));
        mServiceTime = (TextView) findViewById(resourceId("cysdk_kefu_time", "id"));
        mClose = (TextView) findViewById(resourceId("cysdk_kefu_close_ttf", "id"));
        mShowGZH = (LinearLayout) findViewById(resourceId("cysdk_kefu_show_gzh", "id"));
        mShowQQ = (LinearLayout) findViewById(resourceId("cysdk_kefu_show_qq", "id"));
        mShowTel = (LinearLayout) findViewById(resourceId("cysdk_kefu_show_tel", "id"));
        mWeChatService = (TextView) findViewById(resourceId("cysdk_kefu_wechat_click", "id"));
        mShowWeChat = (LinearLayout) findViewById(resourceId("cysdk_wechat_show_gzh", "id"));
        mQQService.setOnClickListener(this);
        mPhoneService.setOnClickListener(this);
        mGzhService.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mWeChatService.setOnClickListener(this);
        // A contact row is hidden only when its configured value is empty; a non-empty value
        // leaves the row visible and clickable.
        if (TextUtils.isEmpty(AwChannelConstant.QQService)) {
            mShowQQ.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AwChannelConstant.gzhService)) {
            mShowGZH.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AwChannelConstant.telService)) {
            mShowTel.setVisibility(View.GONE);
        }
        // The hours string is appended as it is, so a null serviceTime would show as the text
        // "null" after the label.
        mServiceTime.setText("客服工作时间:" + AwChannelConstant.serviceTime);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the views found in initEventAndData; a click on
        // any other view does nothing.
        if (v == mClose) {
            finish();
        } else if (v == mQQService) {
            toQQ();
        } else if (v == mGzhService) {
            AwGzhServiceActivity.startThisActivity(this);
        } else if (v == mPhoneService) {
            toPhone();
        } else if (v==mWeChatService){
            toWeChat();
        }
    }
    /**
     * 监测是否有拨号权限
     */
    private boolean ifHaveCallPhonePermission() {
        // When the permission is missing, this asks for it and returns false at once. The call is
        // retried from onRequestPermissionsResult, which checks for the same code 1917, so the two
        // numbers must stay equal.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1917);
            return false;
        } else {
            return true;
        }
    }

    public static void startThisActivity(Activity acivity) {
        Intent intent = new Intent();
        intent.setClass(acivity, AwServiceCenterActivity.class);
        acivity.startActivity(intent);
    }

    /**
     * 拨号
     */
    private void toPhone() {
        // Any exception from starting the call intent is caught and only printed, for example when
        // no activity handles ACTION_CALL.
        try {
            if (ifHaveCallPhonePermission()) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // With telService "12345" the URI becomes tel:12345.
                Uri data = Uri.parse("tel:" + AwChannelConstant.telService);
                intent.setData(data);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开QQ客服链接
     */
    private void toQQ() {
        // The configured string is used whole as the URI, so it must carry its own scheme.
        Uri uri = Uri.parse(AwChannelConstant.QQService);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * 打开微信客服链接
     */
    private void toWeChat() {
        // The URI to open is read from AwtoWechatKf.
        Uri uri = Uri.parse(AwChannelConstant.AwtoWechatKf);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1917) {
            //打电话
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AwUtils.showToast(this, "请添加拨号权限后重试");
            } else {
                //执行打电话操作
                toPhone();
            }
        }
    }

}
