/*
 * Pairs two store lists: favList holds WishStoreDto items and wantList holds NewsStoreInfoFav
 * items.
 */
package com.obvanor.tasty.entity.wish.list;

import java.util.List;

public class StoreInfoDto {
     public List<WishStoreDto> favList;
     public List<NewsStoreInfoFav> wantList;
}
