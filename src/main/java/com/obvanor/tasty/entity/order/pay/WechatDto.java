/*
 * Carries the string parameters and signature needed to launch a WeChat Pay request.
 */
package com.obvanor.tasty.entity.order.pay;

public class WechatDto {

    public String noncestr;
    public String sign;
    public String partnerId;
    public String prepayId;
    public String packageStr;
    public String timestamp;
    public String appid;


}
