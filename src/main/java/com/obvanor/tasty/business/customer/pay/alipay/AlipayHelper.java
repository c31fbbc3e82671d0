/*
 * Starts an Alipay payment from server-supplied order data. pay checks its input, turns the price
 * from cents into a two-decimal yuan string and passes everything to startPay. startPay builds the
 * quoted key=value order string, appends the signature fields and runs the SDK call on a new
 * thread through AlipayRunnable. The result comes back as a Message on handler, and its
 * PayResultCallback reports to the listener. The handler is created when the helper is
 * constructed, so it is tied to the Looper of the constructing thread, which must have one.
 */
package com.obvanor.tasty.business.customer.pay.alipay;

import android.app.Activity;
import android.os.Handler;

import com.obvanor.tasty.business.customer.pay.PayResultListener;
import com.obvanor.tasty.entity.order.pay.AlipayDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.Locale;

/**
 * Desction: 支付宝托管交易
 */
public class AlipayHelper {
    /* package */Activity activity;
    /* package */PayResultListener listener;
    /* package */Handler handler = new Handler(new PayResultCallback(this));

    public AlipayHelper(Activity activity, PayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * build the unsigned order info string for payment.
     */
    private String buildOrderInfo(String partner, String sellerId, String outTradeNo, String subject, String body,
            String totalFee, String notifyUrl, String service, String paymentType, String inputCharset, String itBPay) {
        // Each field becomes key="value", joined by & in a fixed order. For example, partner p and
        // seller s start the string as partner="p"&seller_id="s".
        StringBuilder orderInfo = new StringBuilder();
        orderInfo.append("partner=\"");
        orderInfo.append(partner);
        orderInfo.append("\"");
        orderInfo.append("&seller_id=\"");
        orderInfo.append(sellerId);
        orderInfo.append("\"");
        orderInfo.append("&out_trade_no=\"");
        orderInfo.append(outTradeNo);
        orderInfo.append("\"");
        orderInfo.append("&subject=\"");
        orderInfo.append(subject);
        orderInfo.append("\"");
        orderInfo.append("&body=\"");
        orderInfo.append(body);
        orderInfo.append("\"");
        orderInfo.append("&total_fee=\"");
        orderInfo.append(totalFee);
        orderInfo.append("\"");
        orderInfo.append("&notify_url=\"");
        orderInfo.append(notifyUrl);
        orderInfo.append("\"");
        orderInfo.append("&service=\"");
        orderInfo.append(service);
        orderInfo.append("\"");
        orderInfo.append("&payment_type=\"");
        orderInfo.append(paymentType);
        orderInfo.append("\"");
        orderInfo.append("&_input_charset=\"");
        orderInfo.append(inputCharset);
        orderInfo.append("\"");
        orderInfo.append("&it_b_pay=\"");
        orderInfo.append(itBPay);
        orderInfo.append("\"");
        return orderInfo.toString();
    }

    /**
     * 开始支付
     *
     * @param partner
     * @param sellerId
     * @param outTradeNo
     * @param subject
     * @param body
     * @param totalFee 单位元，精确到小数点后两位
     * @param notifyUrl
     * @param service
     * @param paymentType
     * @param inputCharset
     * @param itBPay 超时时间
     * @param sign
     * @param signType
     */
    private void startPay(String partner, String sellerId, String outTradeNo, String subject, String body,
            String totalFee, String notifyUrl, String service, String paymentType, String inputCharset, String itBPay,
            String sign,
            String signType) {

        String orderInfo = buildOrderInfo(partner, sellerId, outTradeNo, subject, body, totalFee,
                notifyUrl, service, paymentType, inputCharset, itBPay);

        // 最后在OrderInfo上加上SIGN和SIGN_TYPE
        StringBuilder builder = new StringBuilder();
        // The signature pair is appended after all order fields, never inside buildOrderInfo.
        builder.append(orderInfo);
        builder.append("&sign=\"");
        builder.append(sign);
        builder.append("\"");
        builder.append("&sign_type=\"");
        builder.append(signType);
        builder.append("\"");

        final String payInfo = builder.toString();

        // 启动一个线程去调用支付接口
        Runnable payRunnable = new AlipayRunnable(this, payInfo);
        // The SDK call runs on its own thread, and its result reaches the listener only through
        // handler, not as a return value.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void pay(String out_trade_no, int totalPrice, AlipayDto alipayDto) {
        // A missing AlipayDto or an empty trade number fails at once and synchronously, without
        // starting a thread.
        if (alipayDto == null || StringUtils.isEmpty(out_trade_no)) {
            if (listener != null) {
                listener.onPayFail();
            }
            return;
        }
        // 支付项目名称
        String subject = alipayDto.subject;
        // 支付的金额总计(单位:元)
        String totalFee = String.format(Locale.US, "%1$.2f", totalPrice * 0.01d);
        // 商品详情
        String body = alipayDto.body;
        // 商户网站通知连接
        String notify_url = alipayDto.notifyUrl;

        String partner = alipayDto.partner; // 商户id
        String sellerId = alipayDto.sellerId; // 商户账户ID
        String service = alipayDto.service; // 接口名称
        String payment_type = alipayDto.paymentType; // 支付类型
        String _input_charset = alipayDto.inputCharset; // 接口编码
        String it_b_pay = alipayDto.itBPay; // 设置未付款交易的超时时间

        String sign = alipayDto.sign; // 数字签名
        String sign_type = alipayDto.signType; // 签名类型

        // totalFee was derived from totalPrice in cents: 12345 becomes "123.45" and 5 becomes
        // "0.05", with Locale.US keeping a dot as the separator.
        startPay(partner, sellerId, out_trade_no, subject, body, totalFee, notify_url, service, payment_type,
                _input_charset, it_b_pay, sign, sign_type);
    }
}
