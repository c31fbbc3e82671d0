/*
 * Callbacks from the home page adapters to the screen that hosts them. The index arguments give
 * the outer row and, where present, the item's position within it. HomePageTastyAdapter changes
 * the like icon only when onItemLikeRequested returns true.
 */
package com.obvanor.tasty.business.customer.d.a;

import com.obvanor.tasty.entity.store.homepage.HomePageDto;
import com.obvanor.tasty.entity.store.homepage.ItemDto;

public interface HomePageItemListener {

    void onItemClick(ItemDto itemDto, int homePageIndex);

    void onItemTap(ItemDto itemDto, int homePageIndex);

    boolean onItemLikeRequested(String target, ItemDto itemDto, int homePageIndex, int itemIndex);

    void onHomePageClick(HomePageDto homePage, int position);

    void onItemAction(String target, ItemDto itemDto, int pageIndex, int itemIndex);
}
