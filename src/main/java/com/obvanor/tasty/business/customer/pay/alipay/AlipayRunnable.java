/*
 * Calls the Alipay SDK with the full signed order string and posts the returned result string to
 * the helper's handler, which delivers it on that handler's thread.
 */
package com.obvanor.tasty.business.customer.pay.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable {
    final AlipayHelper helper;
    final String orderInfo;

    AlipayRunnable(AlipayHelper helper, String orderInfo) {
        this.helper = helper;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(helper.activity);
        // 调用支付接口
        String result = alipay.pay(orderInfo);
        final Message msg = new Message();
        msg.obj = result;
        helper.handler.sendMessage(msg);
    }
}
