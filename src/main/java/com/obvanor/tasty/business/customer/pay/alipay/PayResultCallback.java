/*
 * Turns the SDK result string posted by AlipayRunnable into one listener call on the handler's
 * thread.
 */
package com.obvanor.tasty.business.customer.pay.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class PayResultCallback implements Handler.Callback {
    final AlipayHelper helper;

    PayResultCallback(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean hasNotify = true;
        // A missing or non-string result counts as failure and returns false, so Handler's own
        // handleMessage also runs.
        if (msg.obj == null || !(msg.obj instanceof String)) {
            if (helper.listener != null) {
                helper.listener.onPayFail();
            }
            return false;
        }
        PayResult payResult = new PayResult((String) msg.obj);

        // 获取交易状态码，具体状态代码请参考文档
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (TextUtils.equals(resultStatus, "9000")) {
            if (helper.listener != null) {
                helper.listener.onPaySuccess();
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 该笔订单付款结果未知
            if (helper.listener != null) {
                // Status 8000 means the payment result is unconfirmed, and it is reported through
                // onPayCancel.
                helper.listener.onPayCancel();
            }
        } else {
            // 其他值按支付失败处理
            if (helper.listener != null) {
                // Any other status, including a missing one, is reported as failure.
                helper.listener.onPayFail();
            }
        }
        // hasNotify is always true here, so every parsed result is marked handled.
        return hasNotify;
    }
}
