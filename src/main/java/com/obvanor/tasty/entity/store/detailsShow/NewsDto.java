/*
 * Holds one store news entry with its text, owning store id and creation time.
 */
package com.obvanor.tasty.entity.store.detailsShow;

public class NewsDto {
    //最新动态
    public String content;
    public long storeId;
    public long createTime;

}
