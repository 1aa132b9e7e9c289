/*
 * Handles the reply to a status query for one order number. Status 2 counts as paid. If the order
 * is still in the local database, each delayed report entry is posted to the main handler to
 * report its amount to the ad API, the pay channel is recorded and the order goes to CpsManager.
 * The order is then removed and, unless the user has logged out, the pay callback gets onSuccess.
 * Any other status schedules another query five minutes later, or drops the order if this query
 * was already a retry.
 */
package com.alrerix.package_.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.core.cps.CpsManager;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.core.order.OrderRecord;
import com.alrerix.core.order.SdkInitializer;
import com.alrerix.package_.paystatus.PayStatusResponse;
import com.alrerix.package_.paystatus.ReportDelay;

import java.util.List;

public class OrderReportCallback implements ICallback<String> {

    public final SessionManager sessionManager;
    public final String orderNo;
    /**
     * When false, a non-paid reply schedules a new query; when true, the order is deleted instead.
     */
    public final boolean isRetry;

    public OrderReportCallback(SessionManager sessionManager,String orderNo, boolean isRetry) {
        this.sessionManager = sessionManager;
        this.orderNo = orderNo;
        this.isRetry = isRetry;
    }

    @Override
    public void onPositive(String data) {
        // A reply that parses to null, such as an empty body, skips all handling and leaves the
        // order in the database.
        PayStatusResponse body = ActionEventReporter.gson.fromJson(data, PayStatusResponse.class);
        if (body != null) {
            if (body.getStatus() == 2) {
                // 如果该订单在等待列表，从等待列表中删除
                OrderRecord order = SdkInitializer.getInstance().getDatabase()
                        .findByOrderNo(orderNo);
                if (order != null) {
                    String money = body.getPrice();
                    List<ReportDelay> report = body.parseReport();
                    // Each entry is scheduled independently with its own delay in seconds, and
                    // null entries are skipped; a delay of 3 posts the report 3000 ms later.
                    if (report != null && report.size() >0 ){
                        for (int i=0;i<report.size();i++){
                            final ReportDelay reportDelay = report.get(i);
                            if (reportDelay != null){
                                SessionManager.mainHandlerOf(sessionManager).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String rmbAmount = reportDelay.getMoney();
                                        // For one specific ad SDK name the amount is cut to its
                                        // whole part, so "12.50" becomes "12"; every other SDK
                                        // gets the string unchanged.
                                        if ("SWTouTiaoActionSDK".equals(MetaDataUtil.getAdsdkName(SWApplication.context))&&rmbAmount.contains(".")){
                                            rmbAmount = rmbAmount.substring(0,rmbAmount.indexOf("."));
                                        }
                                        if (SWApplication.commonAdApi!=null) {
                                            SWApplication.commonAdApi.reportMoney(rmbAmount);
                                        }
                                    }
                                },reportDelay.getDelay()*1000L);
                            }
                        }
                    }else {
                        Log.i("sdk-test", "report is empty");
                        SdkLogger.log("report is empty");
                    }
                    // The delete and the channel update happen before the CPS report, which then
                    // reads the updated payInfo.
                    SessionManager.deleteOrderOf(sessionManager, orderNo);
                    SessionManager.payInfoOf(sessionManager).setChannel(body.getPayType());

                    String payTime = body.getPayTime();

                    // When the reply carries no price, the stored product id is passed as the
                    // money value instead.
                    if (TextUtils.isEmpty(money)) {
                        money = order.getProductId();
                    }
                    CpsManager.getInstance().reportOrder(SessionManager.payInfoOf(sessionManager).getContext(),
                            SessionManager.payInfoOf(sessionManager), orderNo, money, payTime);
                }

                // This runs whether or not the order was found locally, so the pay callback still
                // fires for an order that is already gone from the database. A second delete is
                // harmless because deleteOrderFromDb ignores missing orders.
                SessionManager.deleteOrderOf(sessionManager, orderNo);
                if (!SessionManager.isLoggedOutOf(sessionManager)) {
                    if (SessionManager.payCallbackOf(sessionManager) != null) {
                        // 宣告支付完成
                        SessionManager.payCallbackOf(sessionManager)
                                .onSuccess(null);
                    }
                }

            } else {
                // A status other than 2 is not treated as a failure here: the first time it is
                // queried again, and the second time it is dropped.
                if (isRetry) {
                    // 彻底放弃，从等待列表中删除
                    SessionManager.deleteOrderOf(sessionManager, orderNo);
                    SessionManager.isLoggedOutOf(sessionManager);
                } else {
                    // 5分钟后重试
                    SessionManager.mainHandlerOf(sessionManager).postDelayed(new RetryRunnable(this),
                            300 * 1000);
                }
            }
        }
    }

    @Override
    public void onNegative(Bundle error) {
        // An error is only shown as a toast, and only when pay info has a context. The order stays
        // in the database and no retry is scheduled from here.
        if (SessionManager.payInfoOf(sessionManager).getContext() != null && error != null){
            ToastHelper.showToast(SessionManager.payInfoOf(sessionManager).getContext(),error.getString("errorMessage"));
        }
    }


}
