/*
 * Adds nothing to UrlMaker; it only passes the URL string to its constructor.
 */
package com.obvanor.tasty.api;

/**
 * The URL of a web page that is opened with the user's token, session and store id, like a
 * server call.
 */
public class ApiRequest2 extends UrlMaker {

    public ApiRequest2(String url) {
        super(url);
    }
}
