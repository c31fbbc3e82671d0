/*
 * Data for the store detail view: verification flags, recent news, and description text with
 * pictures. showEmptyContent tells whether any description is present.
 */
package com.obvanor.tasty.entity.store.detailsShow;

import com.obvanor.tasty.entity.store.details.PicDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

public class StoreDetailsDto {
    public String storeId;

    public int verified;
    public int superiorQuality;
    public int haveSafetyInsurance;

    //最新动态
    public List<NewsDto> newsList;

    public List<PicDto> picList;
    public String content;

    /**
     * True only when StringUtils reports content empty and picList is null or has no items;
     * newsList plays no part.
     */
    public boolean showEmptyContent() {
        return StringUtils.isEmpty(content) && (picList == null || picList.size() <= 0);
    }
}
