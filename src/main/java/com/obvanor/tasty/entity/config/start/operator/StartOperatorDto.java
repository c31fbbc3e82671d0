/*
 * Bundles startup operator configuration: the certificate requirement, two lists of rejection
 * remark strings, dish categories, dish tags, three auto-cancel timings kept as strings, and a
 * nested AppConfigDto.
 */
package com.obvanor.tasty.entity.config.start.operator;

import java.util.List;

/**
 * 启动的运营配置信息类
 *
 */
public class StartOperatorDto {
    public boolean needCertificate;
    public List<String> finishRejectRemarks;
    public List<String> storeRejectRemarks;
    public List<DishCategoryDto> dishCategoryList;

    public String autoCancelPendingTime;
    public String autoCancelAcceptTime;
    public String autoCancelCookingTime;

    public List<DishTagDto> tagList;

    public AppConfigDto appConfig;
}
