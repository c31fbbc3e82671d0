/*
 * Holds the order behind a pending WeChat payment, kept between the pay request and WeChat's
 * answer.
 */
package com.obvanor.tasty.wxapi;

/**
 * The order a WeChat payment is for. WechatPayHelper saves it before the pay request, and
 * WXPayEntryActivity reads it back when WeChat answers.
 */
public class PayData {
    /**
     * Id of the order that receives the gift lookup after a successful payment.
     */
    public long orderId;
    // paid through the store's pay bill (ObvanorPayActivity) rather than an order
    public boolean isEleAnc;
    /**
     * Only a takeout order that is not an isEleAnc payment gets the gift lookup.
     */
    public boolean isTakeout;

    public PayData(long orderId, boolean isEleAnc, boolean isTakeout) {
        this.orderId = orderId;
        this.isEleAnc = isEleAnc;
        this.isTakeout = isTakeout;
    }
}
