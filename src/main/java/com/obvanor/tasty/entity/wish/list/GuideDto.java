/*
 * Plain data holder for one guide entry, with fields only and no behavior or serialization code of
 * its own.
 */
package com.obvanor.tasty.entity.wish.list;

public class GuideDto {
    public String type;
    public String action;
    public String title;
    public String img;
    public String shareImg;
    public String url;
    public long  bid;
    public long  pubTime;
    public String author;
    public int showPub;
    public int readCount;
    public int canShare;
    public int fav;
}
