/*
 * One home page block: title, type, action, link, share flag and items. needScrollToTop starts as
 * true.
 */
package com.obvanor.tasty.entity.store.homepage;

import java.util.List;

public class HomePageDto {
    public String title;
    public String type;
    public int bid;
    public String action;
    public String actionParams;
    public String url;
    public short canShare; //是否可分享
    public boolean needScrollToTop = true;
    public List<ItemDto> items;
}
