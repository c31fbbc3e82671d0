/*
 * Promotional bar: icon, message, link, position, share flag and display window. Three fields are
 * marked deprecated.
 */
package com.obvanor.tasty.entity.config.start;

/**
 * 类说明：
 * 活动bar
 */
public class BarDto {

    public int flag;
    public int bid;
    public String icon;
    public String msg;
    public String url;

    public int position;
    public  @Deprecated int type;
    public  @Deprecated int iconPosition;
    public  @Deprecated String bgcolor; // bar color
    public int shareFlag;
    public long beginTime;    // 发布时间
    public long endTime;      // 结束时间

}
