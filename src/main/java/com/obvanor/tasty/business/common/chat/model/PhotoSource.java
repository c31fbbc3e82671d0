/*
 * Holds a remote image url and a local file path; PhotoDialog tries the path first.
 */
package com.obvanor.tasty.business.common.chat.model;

public class PhotoSource {
    public String url;
    public String path;
    public PhotoSource() {
    }

    public PhotoSource(String u, String p) {
        setSource(u, p);
    }

    public void setSource(String u, String p) {
        url = u;
        path = p;
    }
}
