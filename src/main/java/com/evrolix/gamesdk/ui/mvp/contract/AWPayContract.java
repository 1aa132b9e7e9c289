/*
 * Pairs a presenter and a view for payment: placing an order, checking an order by id, listing
 * cash coupons and showing or paying with platform coin. toPay and platformPay both take PayParams
 * plus a coupon id. A placed order returns an AwPaymentInfoBean, or toPayFail without details.
 * platformShow sends the user, product and price as strings, and its answer arrives through
 * showPlatformCoin.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;

/**
 * 支付：下单、查单、代金券、平台币
 */
public interface AWPayContract {

    interface View extends AWBaseContract.AWBaseView {
        void checkOrderSuccess();

        void toPaySuccess(AwPaymentInfoBean bean);

        void toPayFail();

        void getAllCashCoupon(AwPayCashCouponBean bean);

        void showPlatformCoin(AwPlatformCoinBean bean);
    }

    interface Presenter<V extends View> {
        /**
         * Success is reported through checkOrderSuccess with no arguments.
         */
        void checkOrder(Context context, String orderId);

        void toPay(Context context, String payType, PayParams params, String couponId);

        void getAllCashCoupon(Context context);

        void platformShow(Context context, String uid, String productid, String productname, String price);

        void platformPay(Context context, PayParams params, String couponId);
    }
}
