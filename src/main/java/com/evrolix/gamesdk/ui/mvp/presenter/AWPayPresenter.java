/*
 * Handles payment: placing orders, checking order status, listing coupons, showing and spending
 * platform coin. Each method posts a form map through AwHttpRequestClient and reports to the view
 * held in mView. getAllCashCoupon shows no dialog; every other handler shows one in onStart and
 * hides it on success and on error. All calls to the view are guarded by a null check on mView and
 * its referent, and side effects run before that check. checkOrder and platformPay report pay
 * events through AWAdEventReporter; checkOrder also updates AwPayManager's order cache and calls
 * AWEventReporters.sdkListener.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.protocol.bean.AWCheckOrderBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwReportBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.utils.AwGsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AWPayPresenter extends AWBasePresenter<AWPayContract.View> implements AWPayContract.Presenter<AWPayContract.View> {
    @Override
    public void checkOrder(Context context, String orderId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("cno", orderId);
        // The handler is built with AwSdkConstant.context() rather than the caller's context,
        // while onStart still shows the dialog on the caller's context.
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=pay&ac=statusNew", maps, AWCheckOrderBean.class,
                new AwResultHandler<AWCheckOrderBean>(AwSdkConstant.context()) {

                    @Override
                    public void onSuccess(AWCheckOrderBean bean) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        // The bundle starts with fields common to both outcomes, with up_type
                        // fixed to "2". status, extra and amount are added per branch below.
                        Bundle eventDataMap = new Bundle();
                        eventDataMap.putString("orderId", orderId);
                        eventDataMap.putString("pay_type", bean.getPayType());
                        eventDataMap.putString("uid", AwSdkConstant.UID);
                        eventDataMap.putString("up_type", "2");
                        // The report field is parsed as a JSON array of AwReportBean, and only the
                        // first element's money is used.
                        List<AwReportBean> reports = AwGsonUtils.getInstance().
                                fromJsonArray(bean.getReport(), AwReportBean.class);
                        // An order is reported as paid only when status is 2 and the report list
                        // has at least one entry. For example, status 2 with an empty list takes
                        // the else branch: the order stays cached and no pay event is sent, yet
                        // the listener below still receives 5.
                        if (bean.getStatus() == 2 && reports.size() != 0) {
                            //移除缓存订单
                            AwPayManager.getInstance().removeData(orderId);
                            eventDataMap.putString("status", "success");
                            eventDataMap.putString("extra", "订单成功");
                            eventDataMap.putString("amount", reports.get(0).getMoney());
                            // Only this branch sends the bundle. The else branch fills in status
                            // and extra but never reports them.
                            AWAdEventReporter.getInstance().onPay(true, eventDataMap);
                        } else {
                            eventDataMap.putString("status", "error");
                            eventDataMap.putString("extra", "订单失败");
                        }
                        // The listener value depends on status alone, not on the report list: 5
                        // for status 2 and 6 for anything else.
                        if (bean.getStatus() == 2) {
                            AWEventReporters.sdkListener.onPayResult(5);
                        } else {
                            AWEventReporters.sdkListener.onPayResult(6);
                        }
                        // queryCacheOrder is called on every successful response whatever the
                        // status. The view is notified last, and only if it is still attached.
                        AwPayManager.getInstance().queryCacheOrder();
                        if (mView == null || mView.get() == null) return;
                        mView.get().checkOrderSuccess();
                    }

                    @Override
                    public void getError(int code, String msg) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        AwProgressDialogUtils.getInstance().showProgressDialog(context, "查询订单中...");
                    }
                });
    }

    @Override
    public void toPay(Context context, String payType, PayParams params, String couponId) {
        // Fields are copied directly from PayParams: rid from getUid() and price from
        // getProductAmount(). isfusion is always "0", and couponId is sent as given.
        Map<String, String> maps = new HashMap<>();
        maps.put("paytype", payType);
        maps.put("productname", params.getProductName());
        maps.put("rid", params.getUid());
        maps.put("productid", params.getProductId());
        maps.put("gamecno", params.getGameCno());
        maps.put("roleid", params.getRoleId());
        maps.put("rolename", params.getRoleName());
        maps.put("serverid", params.getServerId());
        maps.put("servername", params.getServerName());
        maps.put("rolelevel", params.getRoleLevel());
        maps.put("extradata", params.getExtraData());
        maps.put("price", params.getProductAmount());
        maps.put("isfusion", "0");
        maps.put("couponuserid", couponId);
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=pay&ac=order", maps, AwPaymentInfoBean.class,
                new AwResultHandler<AwPaymentInfoBean>(context) {

                    @Override
                    public void onSuccess(AwPaymentInfoBean paymentInfoBean) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        // On success the AwPaymentInfoBean goes to the view unchanged; on error
                        // the view gets toPayFail. Both only happen while a view is attached.
                        if (mView == null || mView.get() == null) return;
                        mView.get().toPaySuccess(paymentInfoBean);
                    }

                    @Override
                    public void getError(int code, String msg) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        if (mView == null || mView.get() == null) return;
                        mView.get().toPayFail();
                    }

                    @Override
                    public void onStart() {
                        AwProgressDialogUtils.getInstance().showProgressDialog(context, "下单中...");
                    }
                });
    }

    @Override
    public void getAllCashCoupon(Context context) {
        // Coupons are requested for AwSdkConstant.UID, so this needs a prior login. No dialog is
        // shown, and the empty getError means the view hears nothing on failure.
        Map<String, String> maps = new HashMap<>();
        maps.put("rid", AwSdkConstant.UID);
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=pay&ac=couponList", maps, AwPayCashCouponBean.class, new AwResultHandler<AwPayCashCouponBean>(context) {
            @Override
            public void onSuccess(AwPayCashCouponBean bean) {
                if (mView == null || mView.get() == null) return;
                mView.get().getAllCashCoupon(bean);
            }

            @Override
            public void getError(int code, String msg) {
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void platformShow(Context context, String uid, String productid, String productname, String price) {
        // Sends only rid, product id and name, and price. The AwPlatformCoinBean result goes to
        // showPlatformCoin, while an error only hides the dialog.
        Map<String, String> maps = new HashMap<>();
        maps.put("rid", uid);
        maps.put("productname", productname);
        maps.put("price", price);
        maps.put("productid", productid);
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=pay&ac=coinPlatformPay", maps, AwPlatformCoinBean.class, new AwResultHandler<AwPlatformCoinBean>(context) {
            @Override
            public void onSuccess(AwPlatformCoinBean bean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                if (mView == null || mView.get() == null) return;
                mView.get().showPlatformCoin(bean);
            }

            @Override
            public void getError(int code, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "平台币支付...");
            }
        });
    }

    @Override
    public void platformPay(Context context, PayParams params, String couponId) {
        // Uses the same fields as toPay, but paytype is fixed to "coinplatformpay" and the request
        // goes to a different endpoint.
        Map<String, String> maps = new HashMap<>();
        maps.put("paytype", "coinplatformpay");
        maps.put("rid", params.getUid());
        maps.put("productid", params.getProductId());
        maps.put("gamecno", params.getGameCno());
        maps.put("roleid", params.getRoleId());
        maps.put("rolename", params.getRoleName());
        maps.put("serverid", params.getServerId());
        maps.put("servername", params.getServerName());
        maps.put("rolelevel", params.getRoleLevel());
        maps.put("extradata", params.getExtraData());
        maps.put("productname", params.getProductName());
        maps.put("price", params.getProductAmount());
        maps.put("isfusion", "0");
        maps.put("couponuserid", couponId);
        // The event bundle is filled before sending, with status already set to "success", the
        // game order number as orderId and the product amount as amount. It is only reported if
        // onSuccess runs.
        Bundle eventDataMap = new Bundle();
        eventDataMap.putString("orderId", params.getGameCno());
        eventDataMap.putString("pay_type", "platformcoin");
        eventDataMap.putString("uid", AwSdkConstant.UID);
        eventDataMap.putString("up_type", "2");
        eventDataMap.putString("status", "success");
        eventDataMap.putString("extra", "订单成功");
        eventDataMap.putString("amount", params.getProductAmount());
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=pay&ac=coinPlatformCost", maps, AwPaymentInfoBean.class,
                new AwResultHandler<AwPaymentInfoBean>(context) {
                    @Override
                    public void onSuccess(AwPaymentInfoBean paymentInfoBean) {
                        // The event is reported before the dialog is hidden and before the view
                        // check, so it is sent even when the view is gone.
                        AWAdEventReporter.getInstance().onPay(true, eventDataMap);
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        if (mView == null || mView.get() == null) return;
                        mView.get().toPaySuccess(paymentInfoBean);
                    }

                    @Override
                    public void getError(int code, String msg) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        if (mView == null || mView.get() == null) return;
                        mView.get().toPayFail();
                    }

                    @Override
                    public void onStart() {
                        AwProgressDialogUtils.getInstance().showProgressDialog(context, "下单中...");
                    }
                });

    }

}
