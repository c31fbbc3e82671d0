/*
 * Plain data holder for version info, with English variants of content and title.
 */
package com.obvanor.tasty.entity.version;

public class VersionDto {
    public String content;
    public String contentEn;
    public String size;
    public String title;
    public String titleEn;
    public String url;
    public String version;
}
