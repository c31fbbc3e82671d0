/*
 * Pairs a dish key with the number of times it was favourited.
 */
package com.obvanor.tasty.entity.store.fav;

public class FavDishDto {
    public long dishKey;
    public int favCount; //被收藏总次数
}
