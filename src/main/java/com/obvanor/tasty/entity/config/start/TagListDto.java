/*
 * Selectable tag with id and name.
 */
package com.obvanor.tasty.entity.config.start;

/**
 * 类说明：
 * 标签
 */
public class TagListDto {
    public boolean selected;
    public long tagId;
    public String tagName;
}
