/*
 * Ordered form parameters that can also carry an early failure.
 */
package com.obvanor.tasty.api;

import java.util.LinkedHashMap;

/**
 * Form parameters of an ApiRequest, in the order they were put. A request that fails before it
 * is sent carries its ErrorCode instead.
 */
public class RequestParams extends LinkedHashMap<String, String> {

    /**
     * Null from the no-argument constructor; set only by the ErrorCode constructor, and final.
     */
    final ErrorCode error;

    public RequestParams() {
        this.error = null;
    }

    public RequestParams(ErrorCode error) {
        this.error = error;
    }
}
