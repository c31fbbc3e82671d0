/*
 * Holds the payment response, whose payCode picks the next step. Code 1 means paid, 20 opens
 * Alipay with the alipay fields, and 30 opens WeChat Pay with the wechat fields.
 */
package com.obvanor.tasty.entity.order.pay;

public class PayDto {
    /**
     *
     * [notnull]= 1为一般的支付
     */
    public int payCode;
    /**
     * 20为拉起支付宝
     */
    public AlipayDto alipay;
    /**
     * 30为拉起微信支付
     */
    public WechatDto wechat;

    public int payMode;

    public long orderNo;
    public long payNo;
    public long totalFee;



    public boolean isPaySucceed() {
        return payCode == 1;
    }

    public boolean gotoAlipay() {
        return payCode == 20;
    }

    public boolean gotoWechat() {
        return payCode == 30;
    }
}
