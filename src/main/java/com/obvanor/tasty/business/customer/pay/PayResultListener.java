/*
 * Receives the outcome of an Alipay payment: success, an unconfirmed result, or failure.
 */
package com.obvanor.tasty.business.customer.pay;

public interface PayResultListener {
    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付结果未确认（状态码 8000）
     */
    void onPayCancel();

    /**
     * 支付失败
     */
    void onPayFail();
}
