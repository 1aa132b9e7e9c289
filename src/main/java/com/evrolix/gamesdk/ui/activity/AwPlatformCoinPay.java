/*
 * Confirms a payment made with platform coins. startThisActivity stores the order, coupon id and
 * discount in static fields, and initData asks the presenter for balance and cost through
 * platformShow. showPlatformCoin displays the balance and the cost minus the discount, and the pay
 * button passes the order to platformPay. On toPaySuccess the screen closes itself and
 * AWPayActivity. Clicks are throttled to one per second.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

import java.math.BigDecimal;

/**
 * 平台币支付界面
 */

public class AwPlatformCoinPay extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter> implements AWPayContract.View, View.OnClickListener {

    private TextView mClose, mCoinBalance, mCoinConsume;
    private Button mCoinPay, mCoinCancel;

    /**
     * These are static rather than intent extras, so they outlive the activity and are shared by
     * every instance until the next startThisActivity.
     */
    private static PayParams mOrderData;
    private static String mCouponuserid, mShowconcession;
    private static long mLastClickTime;

    public static void startThisActivity(Activity activity, PayParams orderData, String couponuserid, String showconcession) {
        Intent intent = new Intent();
        mOrderData = orderData;
        mCouponuserid = couponuserid;
        mShowconcession = showconcession;
        intent.setClass(activity, AwPlatformCoinPay.class);
        activity.startActivity(intent);
    }

    @Override
    public void checkOrderSuccess() {
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return new AWPayPresenter();
    }

    @Override
    public void getAllCashCoupon(AwPayCashCouponBean payCashCouponBean) {
    }

    @Override
    protected void initData() {
        // Recreated after the process was killed: the order startThisActivity passed is gone.
        if (mOrderData == null) {
            finish();
            return;
        }
        mPresenter.platformShow(this, mOrderData.getUid(), mOrderData.getProductId(), mOrderData.getProductName(), mOrderData.getProductAmount());
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mCoinPay.setOnClickListener(this);
        mCoinCancel.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mClose = (TextView) findViewById(resourceId("cysdk_pay_close_ttf", "id"));
        mCoinBalance = (TextView) findViewById(resourceId("cysdk_coin_platform_balance", "id"));
        mCoinConsume = (TextView) findViewById(resourceId("ysdk_coin_platform_consume", "id"));
        mCoinPay = (Button) findViewById(resourceId("cysdk_coin_platform_pay", "id"));
        mCoinCancel = (Button) findViewById(resourceId("cysdk_coin_platform_pay_cancel", "id"));
        // The close view is hidden, so the screen is left through the pay or cancel buttons.
        mClose.setVisibility(View.GONE);
    }

    @Override
    protected String layoutName() {
        return "cysdk_pay_platform_view";
    }

    @Override
    public void onClick(View v) {
        // Example: clicks at 5000 ms and 5600 ms means the second is dropped, and a click at 6100
        // ms is accepted. Dropped clicks do not move the window. mLastClickTime is static, so the
        // throttle also spans instances.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < 1000)
            return;
        mLastClickTime = currentTime;


        if (v == mClose) {
            finish();
        } else if (v == mCoinPay) {
            mPresenter.platformPay(this, mOrderData, mCouponuserid);
        } else if (v == mCoinCancel) {
            finish();
        }
    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean awPlatformCoinBean) {
        // Both values are parsed as decimal strings, for example a cost of "6.00" minus "1.00"
        // shows 5.00. new BigDecimal throws on a null or non-numeric string, so mShowconcession
        // must be a number.
        BigDecimal consume = new BigDecimal(awPlatformCoinBean.getCost()).subtract(new BigDecimal(mShowconcession));
        mCoinBalance.setText(String.format("平台币余额:%s", awPlatformCoinBean.getCoin()));
        mCoinConsume.setText(String.format("平台币消耗:%s", consume));
    }

    @Override
    public void toPayFail() {
    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean awPaymentInfoBean) {
        // Closes this screen and the AWPayActivity that opened it before confirming with a toast.
        finish();
        AwAppManager.getInstance().finishActivity(AWPayActivity.class);
        AwUtils.showToast(this, "支付成功，请检查是否到账！");
    }
}
