/*
 * Pairs a store id with the number of times it was favourited.
 */
package com.obvanor.tasty.entity.store.fav;

public class FavStoreDto {
    public long storeId;
    public int favCount; //被收藏总次数
}
