/*
 * Plain holder for the link, image, title and texts of a share.
 */
package com.obvanor.tasty.entity.share;

public class ShareDto {
    public String url;

    public String img;
    public String title;
    public String content;
    public String timelineTitle;
}
