/*
 * Share data with title, description, link and image, where the image may be given relative to the
 * link.
 */
package com.obvanor.tasty.entity.event;

public class JsShareDto {
    public String desc;
    public String imgUrl;
    public String link;
    public String timelineTitle;
    public String title;

    public String getImgUrl() {
        if (imgUrl == null) return null;
        if (imgUrl.trim().startsWith("http")) return imgUrl;
        String url = imgUrl;
        if (url.startsWith("/")) {
            url = url.replaceFirst("/", "");
        } else if (url.startsWith("./")) {
            url = url.replaceFirst("./", "");
        }
        int index = link.lastIndexOf("/");
        String result;
        if (index == -1) {
            result = link;
        } else {
            result = link.substring(0, index + 1);
        }
        result += url;
        return result;
    }
}
