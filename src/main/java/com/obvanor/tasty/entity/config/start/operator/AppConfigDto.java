/*
 * Holds app-level operator settings as plain public string fields: auto-cancel and auto-delivery
 * timings, a certificate requirement flag, a report page URL and a closed-store message.
 */
package com.obvanor.tasty.entity.config.start.operator;

/**
 * 配置前缀是A
 * 运营配置内的A@appConfig
 */
public class AppConfigDto {
    public String autoCancelPendingTime;
    public String autoCancelAcceptTime;
    public String autoCancelCookingTime;
    public String autoDeliverOrderTime; //店家端自动确定送达时间单位小时
    public String autoDeliverOrderRange; //用户端自动确定送达时间间隔时间，单位小时
    public String need_audit_certificate; //是否需要证件
    public String storeOrderReportH5Url; //报告弹框页HTML_URL
    public String store_notService_msg; //店家休息/无服务结束时文本提示
}
