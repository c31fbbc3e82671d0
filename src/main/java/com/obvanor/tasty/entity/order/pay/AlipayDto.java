/*
 * Carries the string parameters and signature used to launch an Alipay payment from a PayDto.
 */
package com.obvanor.tasty.entity.order.pay;

public class AlipayDto {
    public String partner;
    public String sellerId;
    public String subject;
    public String body;
    public String notifyUrl;
    public String service;
    public String paymentType;
    public String inputCharset;
    public String itBPay;
    public String sign;
    public String signType;




}
