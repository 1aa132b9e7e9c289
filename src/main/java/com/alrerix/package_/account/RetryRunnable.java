package com.alrerix.package_.account;

/**
 * The single later retry of an order's status query.
 */
public class RetryRunnable implements Runnable {

    public final OrderReportCallback callback;

    public RetryRunnable(OrderReportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SessionManager.requestOrderStatus(callback.sessionManager, callback.orderNo, true);
    }
}
