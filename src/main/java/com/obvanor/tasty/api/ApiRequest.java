/*
 * Collects what one call needs before ApiTask sends it. params hold form values, parts hold file
 * bodies, and getUrl gives the address, with a sign parameter appended when signing is on.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One server call: its URL, its form parameters or file parts, and the TypeToken of the reply
 * envelope. The tag comes back unchanged with the result.
 */
public class ApiRequest {

    final UrlMaker urlMaker;
    final TypeToken<?> typeToken;
    final List<MultipartPart> parts = new ArrayList<>();
    private final RequestParams params = new RequestParams();
    private boolean signEnabled;
    Object tag;

    public ApiRequest(UrlMaker urlMaker, TypeToken<?> typeToken) {
        this.urlMaker = urlMaker;
        this.typeToken = typeToken;
    }

    public RequestParams getParams() {
        return params;
    }

    public void putParam(String key, Object value) {
        // Values are stored as their toString text; a null value is stored as null rather than as
        // "null".
        params.put(key, value == null ? null : value.toString());
    }

    public void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    public void addPart(MultipartPart part) {
        parts.add(part);
    }

    public ApiRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The URL to call, with the signature of the sign parameters when signing is on. */
    String getUrl() {
        String url = urlMaker.getUrl();
        // Appends with ? when the URL has no query yet and with & otherwise: /a becomes /a?sign=S
        // and /a?b=1 becomes /a?b=1&sign=S, where S is urlMaker.sign().
        return signEnabled ? url + (url.indexOf('?') < 0 ? '?' : '&') + "sign=" + urlMaker.sign() : url;
    }
}
