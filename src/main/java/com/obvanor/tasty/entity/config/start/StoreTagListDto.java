/*
 * Tag category with id, name and the tags it contains.
 */
package com.obvanor.tasty.entity.config.start;

import java.util.List;

/**
 * 类说明：
 * 门店列表标签
 */
public class StoreTagListDto {
    public List<TagListDto> tagList;
    public int categoryId;
    public String categoryName;
}
